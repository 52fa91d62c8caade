/*
 * Returns true only when the model has a user who is not anonymous and is an admin; no user gives
 * false.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * Only a signed-in admin may publish.
 */
public class AdminAuthorCheck {

	public static boolean isValid(ZhiyueModel model) {
		User user = model.getUser();
		return user != null && !user.isAnonymous() && user.isAdmin();
	}
}
