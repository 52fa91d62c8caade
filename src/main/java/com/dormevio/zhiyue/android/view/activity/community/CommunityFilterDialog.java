/*
 * Drop-down dialog that lists filter entries below the top of the screen. The Builder collects an
 * adapter and a top margin, then creates the dialog with a full-width, content-height window
 * anchored at the top. Each onStart clears the vertical LinearLayout and asks the adapter for
 * fresh views, so the entries match the adapter's state each time the dialog is shown. A touch
 * outside the dialog cancels it.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;

/**
 * Top-anchored drop-down of filter items. The items are taken from the adapter each time the
 * dialog is shown, so their count follows the user's state.
 */
public class CommunityFilterDialog extends Dialog {
    private final LinearLayout items;
    private final Builder.Adapter adapter;

    private CommunityFilterDialog(Context context, Builder.Adapter adapter) {
        super(context, R.style.common_dialog);
        this.adapter = adapter;
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundResource(R.color.community_filter_bg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without this clear, every showing would append another copy of the entries below the
        // previous ones.
        items.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.addView(adapter.getView(i));
        }
    }

    public static class Builder {
        public interface Adapter {
            View getView(int position);

            int getCount();
        }

        private Adapter adapter;
        private int marginTop;

        public Builder setAdapter(Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public CommunityFilterDialog create(Context context) {
            // setAdapter has to be called first, because onStart reads the adapter's count on
            // every showing.
            CommunityFilterDialog dialog = new CommunityFilterDialog(context, adapter);
            dialog.setContentView(dialog.items);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // With TOP gravity, y is the offset down from the top edge; for example, 48 places the
            // list just under a 48-pixel header.
            lp.y = marginTop;
            dialog.getWindow().setAttributes(lp);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
