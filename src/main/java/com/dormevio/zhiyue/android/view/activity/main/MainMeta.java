/*
 * Carries what the main column screen shows and which article, column or chat a launch should
 * open. It implements Serializable, so MainActivityFactory can put it in an intent extra and cast
 * it back.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;

import java.io.Serializable;

/**
 * What the main column screen shows, and what a launch intent asks to open (an article, a column or
 * chat).
 */
public class MainMeta implements Serializable {

	private String title;
	private IReLoadableMainActivity.DataType dataType;
	private CardLink.ShowType showType;
	/**
	 * Kept as a string; MainAttatchedEventController parses it as a long before it opens the
	 * column.
	 */
	private String clipId;
	private boolean main;
	private boolean privated;
	private String articleId;
	/**
	 * Stays false unless set, so a meta without the chat flag never starts the chat check.
	 */
	private boolean chat;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDataType(IReLoadableMainActivity.DataType dataType) {
		this.dataType = dataType;
	}

	public void setShowType(CardLink.ShowType showType) {
		this.showType = showType;
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public void setPrivated(boolean privated) {
		this.privated = privated;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public boolean isChat() {
		return chat;
	}

	public void setChat(boolean chat) {
		this.chat = chat;
	}
}
