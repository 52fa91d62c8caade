/*
 * Adapter for the block list. Each row is inflated from blocklist_item and shows a blocked user's
 * name and avatar, which is fetched through the shared image fetcher. resetData swaps the whole
 * list and redraws. A null list counts as zero rows, so the list asks for no row views.
 */
package com.dormevio.zhiyue.android.view.activity.community.blocklist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.BlockedUser;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.List;

/**
 * Rows of blocked users: avatar and name. A null list shows no rows.
 */
public class BlockListAdapter extends BaseAdapter {

	/**
	 * Shared with the rest of the screen, so avatar loads follow that screen's fetcher.
	 */
	final ZhiyueScopedImageFetcher imageFetcher;
	final LayoutInflater inflater;
	List<BlockedUser> users;

	/**
	 * Only the image fetcher, the inflater and the list are stored; the activity and the model are
	 * not kept.
	 */
	public BlockListAdapter(Activity activity, ZhiyueModel zhiyueModel,
			ZhiyueScopedImageFetcher imageFetcher, LayoutInflater inflater,
			List<BlockedUser> users) {
		this.imageFetcher = imageFetcher;
		this.inflater = inflater;
		this.users = users;
	}

	/**
	 * Passing null empties the list on screen through the null check in getCount.
	 */
	public void resetData(List<BlockedUser> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and both its avatar and its name are rewritten below,
		// so nothing stale remains.
		View row = convertView != null ? convertView : inflater.inflate(
				R.layout.blocklist_item, parent, false);
		BlockedUser user = users.get(position);
		imageFetcher.loadImage(user.getAvatar(),
				(ImageView) row.findViewById(R.id.avatar));
		((TextView) row.findViewById(R.id.name)).setText(user.getName());
		return row;
	}
}
