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
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Edits the title and text of the article draft it is given and hands it to DraftUploadService.
 */
public class PublishActivity extends FrameActivity {

	private ObjectNode draft;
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
			draft = (ObjectNode) ZhiyueClient.MAPPER.readTree(getIntent().getStringExtra(PublishActivityFactory.ARG_DRAFT));
		} catch (Exception e) {
			finish();
			return;
		}
		title.setText(draft.path("title").asText());
		text.setText(draft.path("text").asText());
	}

	protected int getTitleRes() {
		return R.string.title_publish;
	}

	protected Class<?> getDraftType() {
		return ArticleDraft.class;
	}

	/**
	 * Click handler named from the layout.
	 */
	public void onPublish(View v) {
		draft.put("title", title.getText().toString());
		draft.put("text", text.getText().toString());
		try {
			DraftUploadService.start(this, ZhiyueClient.MAPPER.treeToValue(draft, getDraftType()), false);
			finish();
		} catch (Exception e) {
			notice(e.getMessage());
		}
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
