package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueClient;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * Edits the title and text of the article draft it is given, or of a new one, and hands it to
 * DraftUploadService.
 */
public class PublishActivity extends FrameActivity {

	private ArticleDraft draft;
	private EditText title;
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish);
		initHeader1Btn(getTitleRes(), R.drawable.ico_arrowleft);
		title = (EditText) findViewById(R.id.publish_title);
		text = (EditText) findViewById(R.id.publish_text);
		try {
			String given = getIntent().getStringExtra(PublishActivityFactory.ARG_DRAFT);
			// With no draft extra, a fresh draft of getDraftType() is made. Otherwise the JSON
			// from PublishActivityFactory is read back as that type, so TougaoActivity gets a
			// TougaoDraft.
			draft = given == null ? getDraftType().newInstance() : ZhiyueClient.MAPPER.readValue(given, getDraftType());
		} catch (Exception e) {
			// Any failure in creating or parsing closes the screen. The return keeps the lines
			// below from using an unset draft.
			finish();
			return;
		}
		title.setText(draft.getTitle());
		text.setText(draft.getText());
	}

	/**
	 * Subclasses override this and getDraftType to reuse the editor for another kind of draft.
	 */
	protected int getTitleRes() {
		return R.string.title_publish;
	}

	protected Class<? extends ArticleDraft> getDraftType() {
		return ArticleDraft.class;
	}

	/**
	 * Click handler named from the layout.
	 */
	public void onPublish(View v) {
		// The edited fields are copied into the draft before it is handed to the service, and only
		// then does the screen close.
		draft.setTitle(title.getText().toString());
		draft.setText(text.getText().toString());
		DraftUploadService.start(this, draft, false);
		finish();
	}

	/**
	 * After a successful login (result 1) publishing is asked for again.
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		if (resultCode == 1) {
			menuAction.gotoPublish(null);
		}
	}
}
