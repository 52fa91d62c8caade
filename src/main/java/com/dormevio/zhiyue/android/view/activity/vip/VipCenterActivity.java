/*
 * Shows the VIP centre with its title and a back arrow. start opens it for a result, so the
 * caller's onActivityResult fires when it closes.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The VIP centre: its title in the header.
 */
public class VipCenterActivity extends FrameActivity {

	public static void start(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipCenterActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same frame layout as the main column screen.
		setContentView(R.layout.screens_frame);
		initHeader1Btn(R.string.title_vip_center, R.drawable.ico_arrowleft);
	}
}
