/*
 * Navigation menu with a vertical grid, a footer and a header, with the app's Chinese name shown
 * as the title. The grid controller is built from the clip list cached at this point, two item
 * layouts, a grid size computed from this activity and an image getter. The footer and header
 * receive user-info updates, and only the grid receives clip-list changes.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.controller.VerticalMenuFooterViewController;
import com.dormevio.zhiyue.android.view.navigation.controller.VerticalMenuHeaderController;
import com.dormevio.zhiyue.android.view.navigation.controller.VerticalMenuPaperController;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.GridCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.getter.VerticalImgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;

public class VerticalMenuActivity extends AbstractMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onAbstractCreate(savedInstanceState, R.layout.nav_vertical_grid);
	}

	@Override
	protected void initViewController() {
		// 控制grid
		GridView paper = (GridView) findViewById(R.id.nav_grid_pager);
		// The cached clip list may still be null here on a first launch. onAbstractCreate starts
		// the reload after this hook and delivers the list later through onDataSetChanged.
		VerticalMenuPaperController paperController = new VerticalMenuPaperController(this,
				this.menuAction, this.scopedImageFetcher,
				application.getZhiyueModel().getAppClips(), getLayoutInflater(),
			    new ItemResIds(R.layout.nav_vertical_grid_item, R.layout.nav_vertical_grid_item_sp), 
			    GridCalculater.calculate(this), 
			    VerticalImgGetter.get(), 
			    paper);

		// 控制footer
		ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
		VerticalMenuFooterViewController menuFooterViewController = new VerticalMenuFooterViewController(
				footer, application, menuAction, scopedImageFetcher);

		ViewGroup header = (ViewGroup) findViewById(R.id.header);
		VerticalMenuHeaderController headerController = new VerticalMenuHeaderController(header,
				application, menuAction);

		TextView titleView = (TextView) findViewById(R.id.nav_vertical_title);
		titleView.setText(application.getAppChName());

		addUserInfo(menuFooterViewController);
		addUserInfo(headerController);
		addChanger(paperController);
	}

	@Override
	protected void setBackGround() {

	}

}
