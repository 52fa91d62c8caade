/*
 * Gates actions on the current user's state. checkBlocked answers at once from a user it is given.
 * The two checkAnonymous methods and checkVip each start a UserTask, which queries the user in the
 * background. Back on the main thread, the task either calls the callback's success method or
 * takes the other branch: the first checkAnonymous calls onAnonymous, and the other two open
 * VipLoginActivity for the callback's request code. A failed query yields a null user, which
 * counts as anonymous and not VIP.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

/**
 * Checks on the current user before an action: silenced, anonymous, VIP. The user is loaded in
 * the background; a user that can't be loaded counts as anonymous and not VIP.
 */
public class VenderLoader {
    private static final String TAG = "VenderLoader";

    /**
     * Lets the caller handle both outcomes itself; the context object is passed through unchanged.
     */
    public interface AnonymousCheckCallback {
        void onNotAnonymous(Object context);

        void onAnonymous(Object context);
    }

    /**
     * For checks that send an anonymous user to login. The callback supplies the request code and
     * hears only about success.
     */
    public interface AnonymousCheckCallback2 {
        void onNotAnonymous(Object context);

        int getAnonymousRequestCode();
    }

    public interface VipCheckCallback2 {
        void onVip(Object context);

        int getNotVipRequestCode();
    }

    /** A user silenced by the site gets a notice; true when silenced. */
    public static boolean checkBlocked(User user, Context context) {
        if (user != null && user.isBlocked()) {
            // A null user counts as not silenced and gets no notice.
            Notice.notice(context, "你已被禁言");
            return true;
        }
        return false;
    }

    public static void checkAnonymous(ZhiyueModel zhiyueModel, ExcuteType excuteType, int requestCode,
                                      final AnonymousCheckCallback callback, final Object context, boolean isNav) {
        new UserTask(zhiyueModel, excuteType) {
            @Override
            void onUser(User user) {
                if (isAnonymous(user))
                    callback.onAnonymous(context);
                else
                    callback.onNotAnonymous(context);
            }
        }.execute();
    }

    /** An anonymous user is sent to login for the callback's request code. */
    public static void checkAnonymous(ZhiyueModel zhiyueModel, final Activity activity,
                                      final AnonymousCheckCallback2 callback, final Object context, boolean isNav) {
        new UserTask(zhiyueModel, ExcuteType.LOCAL_FIRST) {
            @Override
            void onUser(User user) {
                if (isAnonymous(user))
                    VipLoginActivity.startForResult(activity, callback.getAnonymousRequestCode());
                else
                    callback.onNotAnonymous(context);
            }
        }.execute();
    }

    /** A user who is not VIP is sent to login for the callback's request code. */
    public static void checkVip(ZhiyueModel zhiyueModel, final Activity activity, final VipCheckCallback2 callback,
                                final Object context, boolean isNav) {
        new UserTask(zhiyueModel, ExcuteType.LOCAL_FIRST) {
            @Override
            void onUser(User user) {
                // A null user, as after a failed query, is not VIP and is sent to login.
                if (user != null && user.isVip())
                    callback.onVip(context);
                else
                    VipLoginActivity.startForResult(activity, callback.getNotVipRequestCode());
            }
        }.execute();
    }

    private static boolean isAnonymous(User user) {
        // Null is treated as anonymous, so a failed user query never passes the check.
        return user == null || user.isAnonymous();
    }

    private abstract static class UserTask extends AsyncTask<Void, Void, User> {
        final ZhiyueModel zhiyueModel;
        final ExcuteType excuteType;

        UserTask(ZhiyueModel zhiyueModel, ExcuteType excuteType) {
            this.zhiyueModel = zhiyueModel;
            this.excuteType = excuteType;
        }

        abstract void onUser(User user);

        @Override
        protected User doInBackground(Void... params) {
            try {
                // Failures are logged and mapped to null, so onUser still runs when the query
                // fails, with null meaning the user could not be loaded.
                return zhiyueModel.queryUser(excuteType);
            } catch (Exception e) {
                Log.e(TAG, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(User user) {
            // This runs on the main thread, so implementations of onUser may start activities, as
            // the checks above do.
            onUser(user);
        }
    }
}
