package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * Edits a contribution draft as PublishActivity does an article draft.
 */
public class TougaoActivity extends PublishActivity {

	/**
	 * Only the title and the draft type differ; loading, editing and publishing are inherited.
	 */
	@Override
	protected int getTitleRes() {
		return R.string.title_tougao;
	}

	@Override
	protected Class<? extends ArticleDraft> getDraftType() {
		return TougaoDraft.class;
	}

	/**
	 * After a successful login (result 1) the contribution is asked for again.
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		// This follows the same rule as PublishActivity, but it reopens the contribution screen
		// instead.
		if (resultCode == 1) {
			menuAction.gotoTougao(null);
		}
	}
}
