/*
 * Logs a user in from the name and password fields, running the login through the model on a
 * background thread. On success it marks the user as changed, sets result 1 and closes. On failure
 * it shows a notice and stays open for another try. Use startForResult when the caller needs the
 * outcome.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Logs in through the model; result 1 when logged in.
 */
public class VipLoginActivity extends FrameActivity {

	private static final String TAG = "VipLoginActivity";

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipLoginActivity.class));
	}

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipLoginActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_login);
		initHeader1Btn(R.string.title_vip_login, R.drawable.ico_arrowleft);
	}

	/**
	 * Click handler named from the layout.
	 */
	public void onLogin(View v) {
		// The field texts are read here on the main thread and captured as finals, because the
		// background step must not touch views.
		final String name = ((EditText) findViewById(R.id.login_name)).getText().toString();
		final String password = ((EditText) findViewById(R.id.login_password)).getText().toString();
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		new AsyncTask<Void, Void, User>() {
			@Override
			protected User doInBackground(Void... params) {
				try {
					return application.getZhiyueModel().login(name, password);
				} catch (Exception e) {
					Log.e(TAG, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(User user) {
				if (user == null) {
					notice(getString(R.string.vip_login_failed));
					return;
				}
				application.setUserChanged();
				// Result 1 means logged in; leaving with back keeps the default canceled result.
				setResult(1);
				finish();
			}
		}.execute();
	}
}
