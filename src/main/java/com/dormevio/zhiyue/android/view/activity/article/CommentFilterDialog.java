/*
 * Shows a full-width dialog pinned to the top of the screen, whose three buttons choose which
 * comments to list: all, from the app or from Weibo. Only Builder.create wires the dialog up. It
 * inflates the layout, stores the three buttons on the dialog, attaches a click handler for each
 * registered listener and marks the initial choice. A click records the choice through
 * setSelectedBtn, passes the matching DialogInterface button constant to the caller's listener and
 * dismisses the dialog. The stored choice and count feed getCurrentSelectedFilterText, and
 * getApiRev maps the same constants to 0, 1 or 2.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;

public class CommentFilterDialog extends Dialog {
    /**
     * Assigned only in Builder.create. A dialog made through the public constructors keeps these
     * null, so every method below that touches them needs a built dialog.
     */
    private Button btnFromAll;
    private Button btnFromWeibo;
    private Button btnFromApp;
    /**
     * Raw constant last passed to setSelectedBtn. It starts at 0, which matches none of the button
     * constants, so it reads as ALL.
     */
    private int selectedIndex;
    private final Context context;
    /**
     * Count shown with the ALL choice. updateCommentFilterText sets it and
     * getCurrentSelectedFilterText appends it.
     */
    private int countFromAll = 0;

    public CommentFilterDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CommentFilterDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Highlights the chosen button in white and the other two in gray, then stores the index
     * exactly as given. Any value other than BTN_APP or BTN_WEIBO, including BTN_NONE, lands in
     * the default branch and highlights ALL.
     */
    private void setSelectedBtn(int btnIndex) {
        switch (btnIndex) {
            case Builder.BTN_APP:
                btnFromAll.setTextColor(context.getResources().getColor(R.color.font_gray));
                btnFromApp.setTextColor(context.getResources().getColor(R.color.font_white));
                btnFromWeibo.setTextColor(context.getResources().getColor(R.color.font_gray));
                break;
            case Builder.BTN_WEIBO:
                btnFromAll.setTextColor(context.getResources().getColor(R.color.font_gray));
                btnFromApp.setTextColor(context.getResources().getColor(R.color.font_gray));
                btnFromWeibo.setTextColor(context.getResources().getColor(R.color.font_white));
                break;
            case Builder.BTN_ALL:
            default:
                // by default select the ALL button
                btnFromAll.setTextColor(context.getResources().getColor(R.color.font_white));
                btnFromApp.setTextColor(context.getResources().getColor(R.color.font_gray));
                btnFromWeibo.setTextColor(context.getResources().getColor(R.color.font_gray));
                break;
        }
        selectedIndex = btnIndex;
    }

    /**
     * Refreshes all three labels. The count is formatted into the ALL label's string resource and
     * kept for getCurrentSelectedFilterText.
     */
    public void updateCommentFilterText(int countFromAll) {
        this.countFromAll = countFromAll;
        btnFromAll.setText(context.getResources().getString(R.string.comment_filter_dialog_from_all, this.countFromAll));
        btnFromApp.setText(context.getResources().getString(R.string.comment_filter_dialog_from_app));
        btnFromWeibo.setText(context.getResources().getString(R.string.comment_filter_dialog_from_weibo));
    }

    /**
     * Returns the label of the current choice. For ALL it adds the stored count in full-width
     * parentheses, so label X with count 12 gives "X （12）".
     */
    public String getCurrentSelectedFilterText() {
        String text;
        switch (selectedIndex) {
            case Builder.BTN_APP:
                text = btnFromApp.getText().toString();
                break;
            case Builder.BTN_WEIBO:
                text = btnFromWeibo.getText().toString();
                break;
            case Builder.BTN_ALL:
            default:
                text = btnFromAll.getText().toString() + " （" + countFromAll + "）";
        }
        return text;
    }

    /**
     * Maps APP to 1, WEIBO to 2, and ALL or any other value to 0. Being static, it needs no dialog
     * instance.
     */
    public static int getApiRev(int btnIndex) {
        int rev;
        switch (btnIndex) {
            case Builder.BTN_APP:
                rev = 1;
                break;
            case Builder.BTN_WEIBO:
                rev = 2;
                break;
            case Builder.BTN_ALL:
            default:
                rev = 0;
        }
        return rev;
    }

    public static class Builder {
        /**
         * The window sits at the top, centered horizontally, so marginTop becomes the offset down
         * from the top edge.
         */
        private final int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        private int marginTop = 40;
        private View contentView;
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener neutralButtonClickListener;
        /**
         * BTN_NONE falls into setSelectedBtn's default branch, so a builder that never calls
         * setSelectedBtn opens with ALL highlighted.
         */
        private int selectedBtnIndex = BTN_NONE;
        private static final int BTN_NONE = -1;
        /**
         * The button ids reuse DialogInterface's positive, negative and neutral constants. These
         * fields are private, so outside callers pass those DialogInterface values to
         * setSelectedBtn and getApiRev and receive them in their listeners.
         */
        private static final int BTN_ALL = DialogInterface.BUTTON_POSITIVE;
        private static final int BTN_APP = DialogInterface.BUTTON_NEGATIVE;
        private static final int BTN_WEIBO = DialogInterface.BUTTON_NEUTRAL;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Content view of the dialog
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button click listener
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Listener for the Weibo button. As with the other two setters, leaving it unset gives
         * that button no click handler, so tapping it neither changes the choice nor dismisses the
         * dialog.
         */
        public Builder setNeutralButton(DialogInterface.OnClickListener listener) {
            this.neutralButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button click listener
         */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        /**
         * Expects one of the DialogInterface button constants; any other value shows ALL as
         * selected.
         */
        public Builder setSelectedBtn(int selectedBtnIndex) {
            this.selectedBtnIndex = selectedBtnIndex;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CommentFilterDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommentFilterDialog dialog = new CommentFilterDialog(context, R.style.common_dialog);
            View layout = inflater.inflate(R.layout.dialog_comment_filter, null);

            // The buttons are stored before any listener is wired, so setSelectedBtn and the text
            // methods work even when no listener is set.
            dialog.btnFromAll = (Button) layout.findViewById(R.id.btn_comment_from_all);
            dialog.btnFromApp = (Button) layout.findViewById(R.id.btn_comment_from_app);
            dialog.btnFromWeibo = (Button) layout.findViewById(R.id.btn_comment_from_weibo);

            // 调整对话框宽度
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The window attributes get full width, content height, top gravity and y equal to
            // marginTop. Width and height are then copied into the layout params passed to
            // addContentView.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = gravity;
            lp.y = marginTop;
            dialog.addContentView(layout, new ViewGroup.LayoutParams(lp));

            if (positiveButtonClickListener != null) {
                // set the ALL button
                dialog.btnFromAll = (Button) layout.findViewById(R.id.btn_comment_from_all);
                // The handler highlights first, then notifies, then dismisses, so the listener
                // already sees the new choice on the dialog it receives.
                dialog.btnFromAll.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.setSelectedBtn(BTN_ALL);
                        positiveButtonClickListener.onClick(dialog, BTN_ALL);
                        dialog.dismiss();
                    }
                });
            }

            if (negativeButtonClickListener != null) {
                // set the APP from  button
                dialog.btnFromApp = (Button) layout.findViewById(R.id.btn_comment_from_app);
                dialog.btnFromApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.setSelectedBtn(BTN_APP);
                        negativeButtonClickListener.onClick(dialog, BTN_APP);
                        dialog.dismiss();
                    }
                });
            }

            if (neutralButtonClickListener != null) {
                // set the WEIBO from button
                dialog.btnFromWeibo = (Button) layout.findViewById(R.id.btn_comment_from_weibo);
                dialog.btnFromWeibo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.setSelectedBtn(BTN_WEIBO);
                        neutralButtonClickListener.onClick(dialog, BTN_WEIBO);
                        dialog.dismiss();
                    }
                });
            }

            dialog.setContentView(layout);
            // 点击对话框以外的区域时，对话框dismiss
            dialog.setCanceledOnTouchOutside(true);
            // Applied last, once all three buttons have been found, so the builder's chosen index
            // can colour them.
            dialog.setSelectedBtn(this.selectedBtnIndex);

            return dialog;
        }

    }
}
