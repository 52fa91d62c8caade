/*
 * Settings screen that shows only the shared frame layout, with a header carrying the settings
 * title and a left-arrow icon.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;

import com.dormevio.zhiyue.android.R;

/**
 * 设置: its title in the header.
 */
public class SettingActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_frame);
		initHeader1Btn(R.string.title_setting, R.drawable.ico_arrowleft);
	}
}
