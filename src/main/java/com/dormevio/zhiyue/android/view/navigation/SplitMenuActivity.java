/*
 * Navigation menu with a paged grid, a footer and a title image in the nav_grid_bg view.
 * initViewController takes the image id from the cached AppResource, or loads it with
 * SplitImgLoader when none is cached. It then links the ViewPager controller to the footer for
 * page changes and registers both for clip-list updates, with the footer also receiving user-info
 * updates. The base asset background is switched off because that same view shows the fetched
 * image.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.ayncio.SplitImgLoader;
import com.dormevio.zhiyue.android.view.navigation.controller.PageMenuFooterViewController;
import com.dormevio.zhiyue.android.view.navigation.controller.SplitMenuPapersController;
import com.dormevio.zhiyue.android.view.utils.listener.page.PageChangeListener;

public class SplitMenuActivity extends AbstractMenuActivity {
	private static final String TAG = "SplitMenuActivity";
	private SplitImgLoader imgLoader;
	private ImageView imageView;
	private String imgId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onAbstractCreate(savedInstanceState, R.layout.nav_split_grid);
	}

	@Override
	protected void initViewController() {
		loadImg();

		// 控制footer
		ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
		PageMenuFooterViewController menuFooterViewController = new PageMenuFooterViewController(footer, application, menuAction, scopedImageFetcher);

		// 控制点grid
		ViewPager paper = (ViewPager) findViewById(R.id.nav_grid_pager);
		// The footer is notified through PageChangeListener whenever the pager turns a page.
		SplitMenuPapersController paperController = new SplitMenuPapersController(this, scopedImageFetcher ,paper, menuAction);

		// 翻页时通知footer
		paperController.setOnPageChangeListener(new PageChangeListener(menuFooterViewController));

		addUserInfo(menuFooterViewController);
		addChanger(paperController);
		addChanger(menuFooterViewController);
	}

	@Override
	protected void onDestroy() {
		// A still-running image load is cancelled before the base class tears down the views.
		if (imgLoader != null) {
			imgLoader.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	protected void setBackGround() {

	}

	private void loadImg() {
		imageView = (ImageView) findViewById(R.id.nav_grid_bg);
		AppResource appResource = application.getZhiyueModel().getAppResource();

		if (appResource == null) {
			loadAppResource();
		} else {
			imgId = appResource.getNaviTitleImg();
			setImg();
		}
	}

	private void setImg() {
		scopedImageFetcher.loadImage(imgId, imageView);
		
		// imgLoader is null on the cached path, so this cancel matters only after an asynchronous
		// load has been started.
		if (imgLoader != null) {
			imgLoader.cancel(true);			
		}
	}

	// 异步加载数据
	private void loadAppResource() {
		imgLoader = new SplitImgLoader(application);
		imgLoader.setCallback(new SplitImgLoader.Callback() {

			public void handle(Exception e, final String imageId) {
				if (e != null) {
					Log.e(TAG, e);
				}

				// imgId is taken even when e is non-null, so setImg runs with whatever id the
				// loader passed back.
				imgId = imageId;
				
				setImg();
			}

		});
		imgLoader.execute();
	}
}
