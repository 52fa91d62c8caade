/*
 * Base for the navigation menu screens. Subclasses call onAbstractCreate from onCreate. It sets
 * the layout, builds the shared menu action, chat callback and image fetcher, runs the
 * setBackGround and initViewController hooks, then handles any launch jump and loads the app clip
 * list. During initViewController, subclasses register IDataSetChanger and IUserInfo listeners,
 * and every later clip-list update or user change is pushed to them. Login results come back
 * through onActivityResult, keyed by the request codes handed to MenuAction.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChatVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.ClipNavigarotImp;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.navigation.utils.GotoArticleImp;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;

/**
 * 导航主页面activity基类 留出几个钩子 initViewController() 来定义viewcontroller
 * setBackGround() 默认使用assets/raw/nav_grid_bg.png作为背景
 */
public abstract class AbstractMenuActivity extends FrameActivityBase {
	private static final String TAG = "AbstractMenuActivity";
	/**
	 * These request codes go to MenuAction and ChatVenderCheckCallback, and onActivityResult
	 * dispatches on the same values, so each must stay distinct.
	 */
	private static final int REQUEST_LOGIN_FOR_CHATTING = 1;
	private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 2;
	private static final int REQUEST_LOGIN_FOR_PUBLISH = 3;
	private static final int REQUEST_LOGIN_FOR_TOUGAO = 4;
	private static final int REQUEST_FOR_VIPCENTER_FLAG=5;
	private static final int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG=6;
	private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG=7;
	protected ZhiyueApplication application;
	protected MenuAction menuAction;
	protected ZhiyueScopedImageFetcher scopedImageFetcher;

	private AppClipsLoader appClipsLoaderTask;
	private Bitmap bgGroundBitMap;
	private ChatVenderCheckCallback chatVenderCheckCallback;
	private Collection<IDataSetChanger> changers;
	private Collection<IUserInfo> userInfos;

	/**
	 * The listener collections are created here, before onAbstractCreate runs, so
	 * initViewController can add to them.
	 */
	public AbstractMenuActivity() {
		super();
		changers = new LinkedList<IDataSetChanger>();
		userInfos = new LinkedList<IUserInfo>();
	}

	/**
	 * Must run before the hooks, because subclasses read application, menuAction and
	 * scopedImageFetcher inside initViewController.
	 */
	protected void initData()
	{
		application = (ZhiyueApplication) getApplication();
		menuAction = new MenuAction(this, new Reloader(this),
									REQUEST_LOGIN_FOR_CHATTING,
									REQUEST_LOGIN_FOR_TOUGAO,
									REQUEST_LOGIN_FOR_PUBLISH,
									REQUEST_FOR_VIPCENTER_FLAG,
									REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
									REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG);
		chatVenderCheckCallback = new ChatVenderCheckCallback(this,
													REQUEST_LOGIN_FOR_CHAT_FLAG);
		scopedImageFetcher = application.createScopedImageFetcher();
	}

	/**
	 * Subclasses call this from onCreate in place of super.onCreate. layoutResID supplies the
	 * views that the hooks and onDestroy look up.
	 */
	protected void onAbstractCreate(Bundle savedInstanceState, int layoutResID)
	{
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);

		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		initData();
		application.checkNewVersion(this);

		
		// The hooks run after initData, so menuAction and scopedImageFetcher already exist when
		// subclasses build their controllers.
		setBackGround();
		initViewController();

		MainMeta mainMeta = MainActivityFactory.readMeta(this, savedInstanceState, application);
		MainAttatchedEventController mainAttatchedEventController = new MainAttatchedEventController(mainMeta, this, new GotoArticleImp(getActivity()), new ClipNavigarotImp(application, menuAction), chatVenderCheckCallback);
		// tryJump runs once the view controllers exist, using the meta read from the launch state
		// and saved instance.
		mainAttatchedEventController.tryJump();

		
		ClipMetaList lastAppClips = application.getZhiyueModel().getAppClips();
		// With no cached clip list, a local-first load starts, and its result reaches the changers
		// through reloadAppClipsPageHandle.
		if (lastAppClips == null)
			reloadAppClipsPage();

		
		// Independently of the load above, this schedules a delayed update check, but only when
		// startup has not been marked successful.
		tryUpdateAppClips();

		if (application.isFirstTime())
			application.setUsed();
	}

	
	public void addChanger(IDataSetChanger changer) {
		changers.add(changer);
	}

	
	public void addUserInfo(IUserInfo userInfo) {
		userInfos.add(userInfo);
	}

	@Override
	protected void onDestroy() {
		// Image views under the grid, footer and header in the current layout have their bitmaps
		// recycled before teardown.
		ViewGroup gridPaper = (ViewGroup) findViewById(R.id.nav_grid_pager);
		ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
		ViewGroup header = (ViewGroup) findViewById(R.id.header);

		ImageWorker.recycleImageViewChilds(gridPaper);
		ImageWorker.recycleImageViewChilds(footer);
		ImageWorker.recycleImageViewChilds(header);

		
		// setBackGround created this bitmap, so it is recycled here unless that already happened.
		if (bgGroundBitMap != null && !bgGroundBitMap.isRecycled()) {
			bgGroundBitMap.recycle();
		}

		
		// A pending clip load is cancelled so it stops with the activity.
		if (appClipsLoaderTask != null && !appClipsLoaderTask.isCancelled()) {
			appClipsLoaderTask.cancel(true);
		}

		super.onDestroy();
	}

	// 界面跳转返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// 登录返回
		if (requestCode == REQUEST_LOGIN_FOR_CHATTING) {
			// The three login flows pass resultCode through unchecked, while the later branches
			// act only when resultCode is 1.
			ChattingActivity.onBindSnsActivityResult(this, resultCode, menuAction);
		} else if (requestCode == REQUEST_LOGIN_FOR_PUBLISH) {
			PublishActivity.onBindSnsActivityResult(this, resultCode, menuAction);
		} else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO) {
			TougaoActivity.onBindSnsActivityResult(this, resultCode, menuAction);
		} else if (requestCode == REQUEST_LOGIN_FOR_CHAT_FLAG && resultCode == 1) {
			chatVenderCheckCallback.onNotAnonymous(null);
		} else if (requestCode == REQUEST_FOR_VIPCENTER_FLAG && resultCode == 1) {
			updateIfUserChanged();
		} else if (requestCode == REQUEST_LOGIN_FOR_GOTOCLIP_FLAG && resultCode == 1) {
			// After a successful login, this opens the clip held in menuAction.clipForLogin.
			menuAction.gotoClip(menuAction.clipForLogin);
		} else if (requestCode == REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG && resultCode == 1) {
			User user = application.getZhiyueModel().getUser();
			// The VIP route opens the clip only if the user now in the model is a VIP; otherwise
			// the result is ignored.
			if (user != null && user.isVip()) {
				menuAction.gotoClip(menuAction.clipForLogin);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 根据用户是否发生变化来更新数据
		// The flag is cleared only after the refresh so a change is handled once.
		if (application.isUserChanged()) {
			updateIfUserChanged();
			application.clearUserChanged();
		}
	}

	
	/**
	 * User info refreshes only when a user is present, but the cached clip list is always re-sent
	 * to every changer, even when it is null.
	 */
	private void updateIfUserChanged() {
		User user = application.getZhiyueModel().getUser();

		if (user != null) {
			setUserInfo();
		}

		ClipMetaList lastAppClips = application.getZhiyueModel().getAppClips();
		onDataSetChanged(lastAppClips);
	}

	private void setUserInfo() {
		for (IUserInfo userInfo : userInfos) {
			userInfo.setUserInfo();
		}
	}

	
	/**
	 * Outside sub-apps, the back key needs two presses within 2000 ms to exit. For example,
	 * presses at t=0 and t=1500 exit. Presses at t=0 and t=2500 show the notice again and restart
	 * the window. Other keys, and sub-apps, fall through to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 非子应用时，两秒内连按两次返回键退出应用
		boolean result;
		if (!application.isSubApp() && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Notice.notifyReadyToExit(this);
				lastBackPressTime = System.currentTimeMillis();
				result = true;
			} else {
				application.finish(getActivity());
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Starting at 0 means the first back press is always more than 2000 ms later, so it only shows
	 * the notice.
	 */
	long lastBackPressTime = 0;

	protected void reloadAppClipsPage() {
		// Any earlier load is cancelled, so only the newest callback updates the changers.
		if (appClipsLoaderTask != null) {
			appClipsLoaderTask.cancel(true);
		}

		Log.d(TAG, "reloadAppClipsPage() " + ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
		appClipsLoaderTask = new AppClipsLoader(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, application.isNav()).setCallback(new AppClipsLoader.Callback() {

			@Override
			public void handle(Exception ex, ClipMetaList clipMetaList) {
				reloadAppClipsPageHandle(ex, clipMetaList);
			}
		});
		appClipsLoaderTask.execute();
	}

	protected void reloadAppClipsPageHandle(Exception ex, ClipMetaList clipMetaList) {
		// A null list with no exception is ignored. An error is traced and shown as either a
		// network notice or a generic failure notice.
		if (ex == null && clipMetaList != null) {
			onDataSetChanged(clipMetaList);
		} else if (ex != null) {
			if (ex instanceof NetworkUnusableException) {
				ZhiyueEventTrace.startException(getActivity(), "Menu getAppClips - " + ex.getMessage());
				Notice.notifyNetWorkUnusable(getActivity());
			} else {
				ZhiyueEventTrace.startException(getActivity(), "Menu getAppClips - " + ex.getMessage());
				Notice.notifyGetAppclipsFailed(getActivity());
			}
		}
	}

	
	protected void tryUpdateAppClips() {
		if (!application.isAppStartupSuccess()) {
			// The check waits one second on a Handler of the creating thread, then calls
			// checkAndUpdateAppClips off that thread in an AsyncTask.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... params) {
							Log.d(TAG, "tryUpdateAppClips");
							return application.getZhiyueModel().checkAndUpdateAppClips(application.isNav());
						}

						@Override
						protected void onPostExecute(Boolean isAppclipsChanged) {
							// Changers are notified only when the model reports a change and the
							// refreshed cached list is non-null.
							if (isAppclipsChanged) {
								Log.d(TAG, "appclips changed");
								ClipMetaList lastAppClips = application.getZhiyueModel().getAppClips();

								if (lastAppClips != null) {
									Log.d(TAG, "appclips refresh");
									onDataSetChanged(lastAppClips);
								}
							} else {
								Log.d(TAG, "appclips not changed");
							}
						}
					}.execute();
				}
			}, 1000);
		}
	}

	private void onDataSetChanged(final ClipMetaList lastAppClips) {
		// Changers are called in the order they were registered, each getting the same list.
		for (IDataSetChanger changer : changers) {
			changer.onDataSetChanged(lastAppClips);
		}
	}

	/**
	 * 初始化viewcontroller
	 */
	protected abstract void initViewController();

	/**
	 * 设置背景的钩子
	 */
	protected void setBackGround() {
		// By default the background comes from the asset raw/nav_grid_bg.png, decoded into
		// bgGroundBitMap. Any failure leaves it null and is only logged. Subclasses that override
		// this with an empty body skip loading altogether.
		ImageView bgGround = (ImageView) findViewById(R.id.nav_grid_bg);
		InputStream input = null;
		try {
			input = getAssets().open("raw/nav_grid_bg.png");
			bgGroundBitMap = ImageResizer.decodeStream(input);
		} catch (Exception e) {
		} finally {
			// The asset stream is closed whether or not decoding succeeded.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// 该异常无需处理
				}
			}
		}
		if (bgGroundBitMap != null) {
			bgGround.setImageBitmap(bgGroundBitMap);
		} else {
			Log.d(TAG, "load bgground failed");
		}
	}


}
