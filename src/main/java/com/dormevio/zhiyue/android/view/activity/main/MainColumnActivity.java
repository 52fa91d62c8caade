/*
 * Shows the main column screen with the app name and a back arrow in its header, then replaces the
 * header title with the title from the launching intent's MainMeta.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;

/**
 * The main column screen: the column's title in the header.
 */
public class MainColumnActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before findViewById, or header_title is not found.
		setContentView(R.layout.screens_frame);
		initHeader1Btn(R.string.app_name, R.drawable.ico_arrowleft);
		((TextView) findViewById(R.id.header_title)).setText(MainActivityFactory.getInputMeta(getIntent()).getTitle());
	}
}
