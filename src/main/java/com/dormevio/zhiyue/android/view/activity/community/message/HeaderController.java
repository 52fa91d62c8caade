/*
 * Wires the header of the messages screen. The close button finishes the activity. The clear
 * button opens a confirm dialog: its positive button calls the clear listener, and its negative
 * button only dismisses the dialog.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * Header of the messages screen: close finishes it, clear asks first.
 */
public class HeaderController {

	public interface OnConfirmClearListener {
		void onConfirmClear();
	}

	OnConfirmClearListener onConfirmClearListener;

	public HeaderController(final Activity activity, Button clear, Button close) {
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(activity).setMessage("确定清空所有消息吗？")
						.setPositiveButton("清空", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The listener is read when the user confirms, so
								// setOnConfirmClearListener may run after construction but must
								// run before any confirm.
								onConfirmClearListener.onConfirmClear();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	public void setOnConfirmClearListener(OnConfirmClearListener listener) {
		this.onConfirmClearListener = listener;
	}
}
