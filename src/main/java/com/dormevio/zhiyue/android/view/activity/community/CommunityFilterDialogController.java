/*
 * Drives the community filter dropdown: a click on the header's filter view opens or cancels the
 * dialog and turns its arrow. Tapping an entry maps the entry's position to a ContribType and
 * passes it to the OnSwitchListener. selectedIdx holds the last chosen position, so choosing the
 * same type again is skipped, except for ALL_MESSAGE and BLACK_LIST, which always reload.
 * Anonymous users see only the first three entries.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.system.SystemManagers;

public class CommunityFilterDialogController {

    final View filter;

    final Context context;
    final ZhiyueModel zhiyueModel;
    final CommunityFilterDialog filterDialog;
    OnSwitchListener onSwitchListener;
    /**
     * Position in filterList of the current filter; it starts at 1, which maps to ALL.
     */
    int selectedIdx;

    public CommunityFilterDialogController(Context context,
                                           View filter, ZhiyueModel zhiyueModel) {
        this.context = context;
        this.zhiyueModel = zhiyueModel;

        // 过滤器列表
        CommunityFilterDialog.Builder dialogBuilder = new CommunityFilterDialog.Builder();
        dialogBuilder.setAdapter(new FilterDialogAdapter());

        int marginTop = SystemManagers.getDimensionPixelSize(context,
                R.dimen.banner_height);
        filterDialog = dialogBuilder
                .setMarginTop(marginTop).create(context);
        // Runs on any dismissal, including ones not made through this class; isShowing() is false
        // by then, so the arrow plays its close animation.
        filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setFilterStyle(filterDialog.isShowing());
            }
        });

        this.filter = filter;
        this.filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (filterDialog.isShowing()) {
                    filterDialog.cancel();
                    setFilterStyle(false);
                } else {
                    filterDialog.show();
                    setFilterStyle(true);
                }
            }
        });

        onSwitchListener = null;
        selectedIdx = 1;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    public void setSelectedIdx(int selectedIdx) {
        // Goes through switch2filter, so setting the index can notify the listener, just as
        // tapping that entry would.
        switch2filter(selectedIdx);
    }

    public void switchTo(ContribProvider.ContribType contribType) {
        // Notifies the listener directly without updating selectedIdx, so a later tap is compared
        // against the previous entry, not against this type.
        if (onSwitchListener != null)
            onSwitchListener.onSwitch(contribType);
    }

    // ========================================================================
    // Filter related
    // ========================================================================

    private void setFilterStyle(boolean isFilterOpened) {
        if (isFilterOpened) {
            filter.findViewById(R.id.filter_arrow).startAnimation(
                    AnimationUtils.loadAnimation(context,
                            R.anim.comment_filter_open));
        } else {
            filter.findViewById(R.id.filter_arrow).startAnimation(
                    AnimationUtils.loadAnimation(context,
                            R.anim.comment_filter_close));
        }
    }

    /**
     * Labels by dialog position; their order must match mapContriType, for example position 5
     * "全部动态" maps to ALL_MESSAGE.
     */
    private static String[] filterList = { "活跃讨论", "全部帖子", "只看精华",
            "我发布的", "我参与的", "全部动态", "屏蔽列表" };

    private final String[] getFilterList() {
        return filterList;
    }

    private final boolean isUserAnonymous() {
        User user = zhiyueModel.getUser();
        // A missing user counts as anonymous, which limits the dialog to three entries.
        return user == null || user.isAnonymous();
    }

    private void switch2filter(int filterPosition) {
        // The previous type is read before selectedIdx is overwritten. Example: with selectedIdx 1
        // (ALL), tapping position 1 maps to ALL again and does not notify, while tapping position
        // 5 twice notifies both times. selectedIdx is updated even when no listener is set.
        ContribProvider.ContribType selectedContribType = mapContriType(selectedIdx);
        selectedIdx = filterPosition;

        if (onSwitchListener != null) {
            ContribProvider.ContribType contribType = mapContriType(filterPosition);

            switch (contribType) {
                case ALL_MESSAGE: // 两个强制刷新
                case BLACK_LIST:
                    onSwitchListener.onSwitch(contribType);
                    break;
                default: // 其他的排除后才刷新
                    if (contribType != selectedContribType) {
                        onSwitchListener.onSwitch(contribType);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the label for a type, or the given title unchanged when the type has no case. ALL,
     * for example, keeps the caller's title rather than "全部帖子".
     */
    public static String mapFilterName(ContribProvider.ContribType contribType,
            String supperTitle) {
        switch (contribType) {
        case ALL_MESSAGE:
            supperTitle = filterList[5];
            break;
        case BLACK_LIST:
            supperTitle = filterList[6];
            break;
        case ACTIVE:
            supperTitle = filterList[0];
            break;
        case ESSENCE:
            supperTitle = filterList[2];
            break;
        case MYPOST:
            supperTitle = filterList[3];
            break;
        case MYPARTAKE:
            supperTitle = filterList[4];
            break;
        }

        return supperTitle;
    }

    /**
     * Covers positions 0 to 6; any other position returns null.
     */
    private static ContribProvider.ContribType mapContriType(int filterPosition) {
        ContribProvider.ContribType contribType = null;
        switch (filterPosition) {
        case 0:
            contribType = ContribProvider.ContribType.ACTIVE;
            break;
        case 1:
            contribType = ContribProvider.ContribType.ALL;
            break;
        case 2:
            contribType = ContribProvider.ContribType.ESSENCE;
            break;
        case 3:
            contribType = ContribProvider.ContribType.MYPOST;
            break;
        case 4:
            contribType = ContribProvider.ContribType.MYPARTAKE;
            break;
        case 5:
            contribType = ContribProvider.ContribType.ALL_MESSAGE;
            break;
        case 6:
            contribType = ContribProvider.ContribType.BLACK_LIST;
            break;
        }
        return contribType;
    }

    // ========================================================================
    // Callbacks
    // ========================================================================

    class FilterDialogAdapter implements CommunityFilterDialog.Builder.Adapter {

        @Override
        public View getView(int position) {
            // A new item view is inflated on every call, with no parent, and its button is
            // labelled from filterList at the same position.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.dialog_community_filter_item,
                    null);
            Button btn = (Button) view.findViewById(R.id.btn_item);
            btn.setText(getFilterList()[position]);

            final int filterPosition = position;
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The filter is switched first, then the dialog is cancelled and the arrow
                    // turned back to closed.
                    switch2filter(filterPosition);
                    filterDialog.cancel();
                    setFilterStyle(false);
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            // Anonymous users get 3 entries, so only ACTIVE, ALL and ESSENCE can be chosen; the
            // personal lists, the message list and the block list stay hidden.
            return isUserAnonymous() ? 3 : getFilterList().length;
        }

    }

    // ========================================================================
    // Listener interface
    // ========================================================================

    public interface OnSwitchListener {
        /**
         * Called with the newly chosen type; CommunityActivity's SwitchListener reloads the list
         * for it.
         */
        public void onSwitch(ContribProvider.ContribType contribType);
    }

}
