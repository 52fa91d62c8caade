/*
 * Turns navigation menu taps into screen changes: either starting another activity or asking the
 * host's reloadable list to reload a feed in place. Column entries arrive as a ClipMeta read from
 * the tapped view's tag. They pass a role check (login or VIP through VenderLoader) and then open
 * according to column type. Column enter and exit events are logged around one shared curClipId:
 * entering a normal or private column records it, and the actions that open other screens first
 * log the exit and clear it. Gated column taps keep the column in clipForLogin and hand back one
 * of the request codes given to the constructor.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.CoverListActivity;
import com.dormevio.zhiyue.android.view.activity.SearchResultActivity;
import com.dormevio.zhiyue.android.view.activity.SettingActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.main.AdminAuthorCheck;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;

public class MenuAction implements IMenuAction {

	final Activity context;
	final IReLoadableMainActivity reLoadableList;
	final ZhiyueApplication application;
	/**
	 * These six ints are request codes supplied by the host activity; each one is tied to a single
	 * gated route so a returned result can be matched to the action that asked for it.
	 */
	final int LOGIN_FOR_CHATTING_FLAG;
	final int LOGIN_FOR_PUBLISH_FLAG;
	final int LOGIN_FOR_TOUGAO_FLAG;
	final int REQUEST_FOR_VIPCENTER_FLAG;
	final int LOGIN_FOR_GOTOCLIP_FLAG;
	final int VIP_LOGIN_FOR_GOTOCLIP_FLAG;
	/** The gated column that last asked for a login, for the host to open again after it. */
	public ClipMeta clipForLogin;
	
	/**
	 * The parameter order puts the tougao code before the publish code, unlike the field order, so
	 * callers must pass them in this order.
	 */
	public MenuAction(Activity context, IReLoadableMainActivity reLoadableList,
					  int LOGIN_FOR_CHATTING_FLAG,
					  int LOGIN_FOR_TOUGAO_FLAG,
					  int LOGIN_FOR_PUBLISH_FLAG,
					  int REQUEST_FOR_VIPCENTER_FLAG,
					  int LOGIN_FOR_GOTOCLIP_FLAG,
					  int VIP_LOGIN_FOR_GOTOCLIP_FLAG) {
		this.context = context;
		this.reLoadableList = reLoadableList;
		// Requires the activity's application object to be a ZhiyueApplication; any other type
		// makes this cast throw ClassCastException.
		this.application = (ZhiyueApplication) context.getApplication();
		this.LOGIN_FOR_CHATTING_FLAG = LOGIN_FOR_CHATTING_FLAG;
		this.LOGIN_FOR_PUBLISH_FLAG = LOGIN_FOR_PUBLISH_FLAG;
		this.LOGIN_FOR_TOUGAO_FLAG = LOGIN_FOR_TOUGAO_FLAG;
		this.REQUEST_FOR_VIPCENTER_FLAG = REQUEST_FOR_VIPCENTER_FLAG;
		this.LOGIN_FOR_GOTOCLIP_FLAG = LOGIN_FOR_GOTOCLIP_FLAG;
		this.VIP_LOGIN_FOR_GOTOCLIP_FLAG = VIP_LOGIN_FOR_GOTOCLIP_FLAG;
	}

	/**
	 * Opens the same login screen as gotoLogin, after closing the current column's log entry.
	 */
	@Override
	public void gotoBindVip(View view) {
		logExitClip();
		VipLoginActivity.start(context);
	}

	@Override
	public void gotoShowVipInfo(View view) {
		logExitClip();
		// Only the VIP center is started with a request code here; the login screen above is
		// started without one.
		VipCenterActivity.start(context, REQUEST_FOR_VIPCENTER_FLAG);
	}

	@Override
	public void gotoLogin(View view) {
		logExitClip();
		VipLoginActivity.start(context);
	}

	@Override
	public void gotoSetting(View v) {
		logExitClip();

		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in,
				R.anim.fade_out_with_scale);
	}

	/**
	 * Does nothing when the view's tag carries no ClipMeta; otherwise it logs entry into that id
	 * and reloads the list in place as a user feed with the default show type.
	 */
	@Override
	public void gotoUserFeed(View v) {

		ClipMeta appClipMeta = getAppClipMeta(v);

		if (appClipMeta != null) {
			logEnterClip(appClipMeta.getId());
		}

		if (appClipMeta != null) {
			reLoadableList
					.reload(application.getDefaultShowType(),
							getTitleFromView(v),
							IReLoadableMainActivity.DataType.USER_FEED,
							appClipMeta.getId(), false);
		}
	}

	/**
	 * Returns an empty string when the tag carries no ClipMeta, so a plain button passed to
	 * gotoMyLike yields a blank title.
	 */
	private String getTitleFromView(View v) {
		ClipMeta appClip = getAppClipMeta(v);
		return appClip == null ? "" : appClip.getName();
	}

	@Override
	public void gotoMyLike(View v) {
		// Unlike the other actions, this does not call logExitClip, so a recorded column stays
		// current while the liked feed is shown.
		reLoadableList.reload(application.getDefaultShowType(),
				getTitleFromView(v), IReLoadableMainActivity.DataType.MYLIKE_FEED,
				null, true);
	}

	@Override
	public void gotoSearch(View v) {
		logExitClip();
		Intent intent = new Intent(context, SearchResultActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in,
				R.anim.fade_out_with_scale);
	}

	@Override
	public void gotoCoverList(View v) {
		logExitClip();
		Intent intent = new Intent(context, CoverListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void gotoClip(View v) {
		gotoClip(getAppClipMeta(v));
	}

	/**
	 * Accepts either a MenuAdapterViewHolder (a menu row) or a bare ClipMeta as the tag; any other
	 * tag, or none, gives null. The view itself must not be null.
	 */
	private ClipMeta getAppClipMeta(View v) {
		Object tag = v.getTag();
		ClipMeta appClip = null;
		if (tag instanceof MenuAdapterViewHolder) {
			MenuAdapterViewHolder viewHolder = (MenuAdapterViewHolder) tag;
			appClip = viewHolder.clipMeta;
		} else if (tag instanceof ClipMeta) {
			appClip = (ClipMeta) tag;
		}
		return appClip;
	}

	/**
	 * Called only from gotoClip after its null check and role gate, so appClip is never null here.
	 */
	private void gotoClipImpl(ClipMeta appClip) {
		String appClipId = appClip.getId();
		String appTitle = appClip.getName();
		ClipMeta.ColumnType type = appClip.getColumnType();

		// Plugin columns open in the internal browser and only call logEnterEvent, so curClipId is
		// not set and no exit event is logged for them later.
		switch (type) {
		case plugin:
			logEnterEvent(appClip.getId());
			// The URL is built from the column id, and the application's default URL parameters
			// are passed alongside it to the browser.
			String url = ZhiyueUrl.genAppColumnUrl(appClipId);
			String urlDefaultParam = application.getUrlDefaultParam();
			InternalBrowserFactory.start(context, appTitle, url, false, true,
					urlDefaultParam, appClipId, true);
			break;
		case privated:
		case normal:
			logEnterClip(appClip.getId());
			// The show type comes from the column's template, falling back to the application's
			// default; the last argument is true only for private columns.
			reLoadableList.reload(
					CardLink.ShowType.getType(appClip.getTemplate(),
							application.getDefaultShowType()), appTitle,
					IReLoadableMainActivity.DataType.CLIP_FEED, appClipId,
					type == ClipMeta.ColumnType.privated);
			break;
		default:
			// For an unknown type, only a notice is shown: nothing is logged and no screen
			// changes.
			Notice.notice(context, "未知栏目类型");
		}
	}

	/**
	 * Role 1 needs a logged-in user, role 2 needs a VIP, and any other role opens directly; a null
	 * column is ignored.
	 */
	public void gotoClip(final ClipMeta appClip) {
		if (appClip == null)
			return;

		int role = appClip.getRole();
		switch (role) {
		case 1:
			VenderLoader.checkAnonymous(application.getZhiyueModel(), context,
					new VenderLoader.AnonymousCheckCallback2() {
						@Override
						public void onNotAnonymous(Object context) {
							gotoClipImpl(appClip);
						}

						@Override
						public int getAnonymousRequestCode() {
							// Runs when the user is anonymous: it shows a notice, remembers the
							// column in clipForLogin so it can be opened after login, and returns
							// the column-login request code. MenuAction.this is needed because the
							// callback parameter named context shadows the field.
							Notice.notice(MenuAction.this.context,
									"仅登录用户才可以查看");
							clipForLogin = appClip;
							return LOGIN_FOR_GOTOCLIP_FLAG;
						}

					}, appClip, application.isNav());
			break;
		case 2:
			// Same flow as role 1, but the gate is VIP status and the request code handed back is
			// the VIP one.
			VenderLoader.checkVip(application.getZhiyueModel(), context, new VenderLoader.VipCheckCallback2() {
				@Override
				public void onVip(Object context) {
					gotoClipImpl(appClip);
				}

				@Override
				public int getNotVipRequestCode() {
					Notice.notice(MenuAction.this.context,
							"仅VIP用户才可以查看");
					clipForLogin = appClip;
					return VIP_LOGIN_FOR_GOTOCLIP_FLAG;
				}
			}, appClip, application.isNav());
			break;
		default:
			gotoClipImpl(appClip);
		}
	}

	@Override
	public void gotoDraft(View v) {
		logExitClip();
		DraftActivityFactory.start(context);
	}

	@Override
	public void gotoContriblist(View v) {
		logExitClip();
		CommunityActivityFactory.start(context, false, getTitleFromView(v));
		context.overridePendingTransition(R.anim.grow_from_middle,
				R.anim.shrink_to_middle);
	}

	@Override
	public void gotoChatting(View v) {
		logExitClip();
		// logExitClip has already run, so the column exit is logged even when the user ends up on
		// the login screen instead of the chat.
		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				ChattingActivityFactory.start(MenuAction.this.context);
				MenuAction.this.context.overridePendingTransition(R.anim.grow_from_middle,
						R.anim.shrink_to_middle);
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context, LOGIN_FOR_CHATTING_FLAG);
			}
		};
		// Uses the local-first check overload with no column, unlike gotoClip, which passes the
		// activity and the column.
		VenderLoader.checkAnonymous(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null, application.isNav());
	}

	@Override
	public void gotoPublish(View v) {
		logExitClip();
		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				// Being logged in is not enough: a non-admin user gets a notice and no editor
				// opens.
				if(!AdminAuthorCheck.isValid(application.getZhiyueModel())) {
					Notice.notice(MenuAction.this.context, "用户无权限");
					return;
				}

				try {
					// Each tap creates a fresh draft keyed by the current time in milliseconds,
					// with empty content and UN_PROCESS state. If building it throws
					// JsonFormaterException, the tap does nothing.
					PublishActivityFactory.startArticleDraft(MenuAction.this.context, new ArticleDraft(System
							.currentTimeMillis(), "", UploadStat.UN_PROCESS));
				} catch (JsonFormaterException e) {
				}
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context, LOGIN_FOR_PUBLISH_FLAG);
			}
		};

		VenderLoader.checkAnonymous(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null, application.isNav());
	}

	@Override
	public void gotoTougao(View v) {
		logExitClip();
		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				try {
					// Same as publishing, but with no admin check, so any logged-in user reaches
					// the tougao editor.
					PublishActivityFactory.startTougaoDraft(MenuAction.this.context, new TougaoDraft(System
							.currentTimeMillis(), "", UploadStat.UN_PROCESS));
				} catch (JsonFormaterException e) {
				}
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context, LOGIN_FOR_TOUGAO_FLAG);
			}
		};

		VenderLoader.checkAnonymous(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null, application.isNav());
	}

	/**
	 * Example: while column A is current, entering B logs exit A, then enter B, then records B as
	 * current.
	 */
	private void logEnterClip(String clipId) {
		logEnterEvent(clipId);
		logStat.curClipId = clipId;
	}

	/**
	 * Used alone for plugin columns, so the previous column is closed but no new current column is
	 * recorded.
	 */
	private void logEnterEvent(String clipId) {
		logExitClip();
		application.getZhiyueModel().log(LoggerProvider.Type.column, LoggerProvider.Action.enter, clipId,
				null, null);
	}

	/**
	 * Nothing is logged when no column is recorded or when application.isNav() is true; in the
	 * second case curClipId is kept rather than cleared.
	 */
	private void logExitClip() {
		if (logStat.curClipId == null || application.isNav())
			return;

		application.getZhiyueModel().log(LoggerProvider.Type.column, LoggerProvider.Action.exit,
				logStat.curClipId, null, null);
		logStat.curClipId = null;
	}

	/**
	 * Holds the one column id that all enter and exit logging in this controller reads and writes.
	 */
	private class LogStat {
		String curClipId = null;
	}

	final LogStat logStat = new LogStat();
}
