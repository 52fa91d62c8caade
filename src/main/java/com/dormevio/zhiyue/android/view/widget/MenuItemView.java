/*
 * Builds one row of a side menu as a RelativeLayout whose children are inflated from a layout
 * picked by item type. Only the two-argument constructor inflates anything; after the one-argument
 * constructor, the title and description setters find no child views and do nothing. Discuss and
 * chat rows also hand their count label to a badge refresher registered with the application.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.controller.BadgeRefreshable;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.dormevio.zhiyue.android.view.controller.TextViewBabdgeRefresher;

import java.util.HashMap;

public class MenuItemView extends RelativeLayout {

	public enum MenuItemType {
		MENU_HOME, MENU_SEP, MENU_CHAT, MENU_DISCUSS, MENU_POSTNEW, MENU_LIKE, MENU_ITEM;
	}

	/**
	 * Only MENU_SEP has an entry, so every other type falls back to defaultMenuItemId in inflate.
	 */
	static HashMap<MenuItemType, Integer> menuTypeMap = new HashMap<MenuItemType, Integer>();

	static {
		menuTypeMap.put(MenuItemType.MENU_SEP, R.layout.in_menu_list_item_fixed);
	}

	private MenuItemType type = MenuItemType.MENU_ITEM;
	private boolean selected = false;
	static int defaultMenuItemId = R.layout.in_menu_list_item;
	static int seprateMenuItemId = R.layout.in_menu_list_item_fixed;
	/**
	 * Set only in inflate for MENU_CHAT rows, as discuzzBadgeRefreshable is only for MENU_DISCUSS
	 * rows; both stay null for other types.
	 */
	BadgeRefreshable chatBadgeRefreshable;
	BadgeRefreshable discuzzBadgeRefreshable;

	Object tag;

	/**
	 * Overrides View's tag accessors, so the tag is kept in this field and not in View's own
	 * storage.
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public MenuItemView(Context context) {
		super(context);
	}

	public MenuItemView(Context context, MenuItemType type) {
		this(context);
		this.type = type;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate(inflater, type);
	}

	public void setTitle(String title) {
		TextView titleTextView = (TextView) findViewById(R.id.item_title);
		if (titleTextView != null) {
			// A blank title hides the label; a later non-blank title sets the text but does not
			// make the label visible again.
			if (StringUtils.isNotBlank(title))
				titleTextView.setText(title);
			else
				titleTextView.setVisibility(View.GONE);
		}
	}

	public void setDescription(String desc) {
		TextView descTextView = (TextView) findViewById(R.id.item_desc);
		if (descTextView != null) {
			if (StringUtils.isNotBlank(desc))
				descTextView.setText(desc);
			else
				descTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Changes only visibility and leaves the text alone; showDesc can reveal a label that
	 * setDescription hid.
	 */
	public void hideDesc() {
		TextView descTextView = (TextView) findViewById(R.id.item_desc);
		if (descTextView != null) {
			descTextView.setVisibility(View.GONE);
		}
	}
	public void showDesc() {
		TextView descTextView = (TextView) findViewById(R.id.item_desc);
		if (descTextView != null) {
			descTextView.setVisibility(View.VISIBLE);
		}
	}

	public MenuItemType getType() {
		return type;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	private void inflate(LayoutInflater inflater, MenuItemType type) {
		// Example: MENU_SEP finds its layout and skips all count-label handling, while MENU_CHAT
		// gets null and takes the default-layout branch.
		Integer resId = menuTypeMap.get(type);
		if (resId != null) {
			inflater.inflate(resId, this);
		} else {
			inflater.inflate(defaultMenuItemId, this);
			TextView countView = (TextView) findViewById(R.id.item_count);
			// If the default layout has no item_count view, no badge refresher is created or
			// registered.
			if (countView != null) {
				Context context = getContext();
				// The application object must be a ZhiyueApplication, or this cast throws from the
				// constructor.
				ZhiyueApplication app = (ZhiyueApplication) context
						.getApplicationContext();

				// discuss and chat items register a badge refresher on the count view
				if (type == MenuItemType.MENU_DISCUSS) {
					discuzzBadgeRefreshable = new TextViewBabdgeRefresher(
							context, countView, 0);
					// The refresher is registered under the contrib badge type, and the label
					// starts hidden either way.
					app.addBadgeUpdateRefreshable(discuzzBadgeRefreshable,
							BadgeRequestFactory.Type.contrib);
					countView.setVisibility(View.GONE);
				} else if (type == MenuItemType.MENU_CHAT) {
					chatBadgeRefreshable = new TextViewBabdgeRefresher(
							context, countView, 0);
					app.addBadgeUpdateRefreshable(chatBadgeRefreshable,
							BadgeRequestFactory.Type.chat);
					countView.setVisibility(View.GONE);
				} else {
					// Any other type on the default layout keeps its count label hidden and gets
					// no refresher.
					countView.setVisibility(View.GONE);
				}
			}

		}
	}
}
