/*
 * A screen with the frame layout and a titled header whose left arrow closes it; the layout must
 * be set before the header looks up its views.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;

import com.dormevio.zhiyue.android.R;

/**
 * 封面: its title in the header.
 */
public class CoverListActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_frame);
		initHeader1Btn(R.string.title_cover_list, R.drawable.ico_arrowleft);
	}
}
