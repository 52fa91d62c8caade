/*
 * Adapter for the contribution message list. Each row shows the sender's avatar and name, the
 * message text and the article title. Each row also carries its message as the view tag, so the
 * one shared click listener can tell which message was tapped. resetContribList replaces the whole
 * list and redraws.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * Rows of contribution messages; each row is tagged with its message and handed to the click
 * listener.
 */
public class ContribMessageAdapter extends BaseAdapter {

	final LayoutInflater inflater;
	final ZhiyueScopedImageFetcher imageFetcher;
	/**
	 * Must be set before the first rows are built. It is attached only when a row is inflated, so
	 * rows built earlier keep whatever listener they got then.
	 */
	ContribMessageClickListener itemClickListener;
	/**
	 * Starts from ContribMessageList.make(null) rather than from null, so getCount has a list to
	 * ask before any data arrives.
	 */
	ContribMessageList messages = ContribMessageList.make(null);

	public ContribMessageAdapter(Activity activity, LayoutInflater inflater,
			ZhiyueScopedImageFetcher imageFetcher) {
		this.inflater = inflater;
		this.imageFetcher = imageFetcher;
	}

	public void setItemClickListener(ContribMessageClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void resetContribList(ContribMessageList messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.msg_list_item, parent, false);
			// Recycled rows keep the listener they got here, which is why it is not set again on
			// each bind.
			row.setOnClickListener(itemClickListener);
		}
		ContribMessageBvo message = messages.get(position);
		// The tag is set again on every bind, because a recycled row may have shown another
		// message before.
		row.setTag(message);
		imageFetcher.loadImage(message.getUserAvatar(),
				(ImageView) row.findViewById(R.id.avatar));
		((TextView) row.findViewById(R.id.name)).setText(message.getUserName());
		((TextView) row.findViewById(R.id.content)).setText(message.getText());
		((TextView) row.findViewById(R.id.title)).setText(message.getArticleTitle());
		return row;
	}
}
