/*
 * Stand-in for QMUIDialog of the QMUI Android library (com.qmuiteam:qmui), which is not served
 * here. Only the members the app calls: the message, single-choice and multi-choice builders with
 * their actions, built on android.app.Dialog and plain views.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog with a content area above a right-aligned row of action buttons.
 */
public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shared part of the builders: the actions and the dialog frame.
     */
    static abstract class Builder<T extends Builder> {
        protected final Context mContext;
        private final List<QMUIDialogAction> mActions = new ArrayList<>();

        Builder(Context context) {
            mContext = context;
        }

        public T addAction(CharSequence str, QMUIDialogAction.ActionListener listener) {
            return addAction(0, str, 0, listener);
        }

        /** The icon is not drawn. */
        @SuppressWarnings("unchecked")
        public T addAction(int iconRes, CharSequence str, int prop, QMUIDialogAction.ActionListener listener) {
            mActions.add(new QMUIDialogAction(str, prop, listener));
            return (T) this;
        }

        /** Builds the content shown above the actions. */
        protected abstract View onCreateContent(QMUIDialog dialog);

        public QMUIDialog create(int style) {
            final QMUIDialog dialog = new QMUIDialog(mContext, style);
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            root.addView(onCreateContent(dialog), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            LinearLayout bar = new LinearLayout(mContext);
            bar.setGravity(Gravity.END);
            for (int i = 0; i < mActions.size(); i++) {
                final QMUIDialogAction action = mActions.get(i);
                final int index = i;
                Button button = new Button(mContext, null, android.R.attr.borderlessButtonStyle);
                button.setText(action.text);
                if (action.prop == QMUIDialogAction.ACTION_PROP_NEGATIVE) {
                    button.setTextColor(Color.RED);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action.listener != null) {
                            action.listener.onClick(dialog, index);
                        }
                    }
                });
                bar.addView(button);
            }
            root.addView(bar);
            dialog.setContentView(root);
            return dialog;
        }
    }

    /**
     * A text message.
     */
    public static class MessageDialogBuilder extends Builder<MessageDialogBuilder> {
        private CharSequence mMessage;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog) {
            TextView tv = new TextView(mContext);
            tv.setText(mMessage);
            tv.setTextSize(16);
            ScrollView scroll = new ScrollView(mContext);
            scroll.addView(tv);
            return scroll;
        }
    }

    /**
     * Shared part of the item lists: one row per item in a scrolling column.
     */
    static abstract class ItemsBuilder<T extends ItemsBuilder> extends Builder<T> {
        protected CharSequence[] mItems = new CharSequence[0];
        protected DialogInterface.OnClickListener mListener;

        ItemsBuilder(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        public T addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mListener = listener;
            return (T) this;
        }

        /** Makes the row for one item; a tap on it is handled by {@link #onItemClick}. */
        protected abstract TextView onCreateItem(int which);

        protected void onItemClick(QMUIDialog dialog, TextView item, int which) {
            if (mListener != null) {
                mListener.onClick(dialog, which);
            }
        }

        @Override
        protected View onCreateContent(final QMUIDialog dialog) {
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            for (int i = 0; i < mItems.length; i++) {
                final int which = i;
                final TextView item = onCreateItem(i);
                item.setText(mItems[i]);
                item.setTextSize(16);
                item.setPadding(0, pad, 0, pad);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(dialog, item, which);
                    }
                });
                list.addView(item);
            }
            ScrollView scroll = new ScrollView(mContext);
            scroll.addView(list);
            return scroll;
        }
    }

    /**
     * A list where a tap on an item calls the items listener.
     */
    public static class CheckableDialogBuilder extends ItemsBuilder<CheckableDialogBuilder> {
        public CheckableDialogBuilder(Context context) {
            super(context);
        }

        /**
         * Each row here is a plain TextView that shows no check mark, and the builder keeps no
         * checked index; QMUI's own CheckableDialogBuilder marks the chosen item.
         */
        @Override
        protected TextView onCreateItem(int which) {
            return new TextView(mContext);
        }
    }

    /**
     * A list of check boxes; a tap toggles the item, then calls the items listener.
     */
    public static class MultiCheckableDialogBuilder extends ItemsBuilder<MultiCheckableDialogBuilder> {
        private final List<Integer> mChecked = new ArrayList<>();

        public MultiCheckableDialogBuilder(Context context) {
            super(context);
        }

        public MultiCheckableDialogBuilder setCheckedItems(int[] checkedItems) {
            mChecked.clear();
            for (int i : checkedItems) {
                mChecked.add(i);
            }
            return this;
        }

        /** The checked item indexes in ascending order. */
        public int[] getCheckedItemIndexes() {
            int[] result = new int[mChecked.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = mChecked.get(i);
            }
            Arrays.sort(result);
            return result;
        }

        @Override
        protected TextView onCreateItem(int which) {
            CheckBox box = new CheckBox(mContext);
            box.setChecked(mChecked.contains(which));
            return box;
        }

        @Override
        protected void onItemClick(QMUIDialog dialog, TextView item, int which) {
            if (mChecked.contains(which)) {
                mChecked.remove(Integer.valueOf(which));
            } else {
                mChecked.add(which);
            }
            ((CheckBox) item).setChecked(mChecked.contains(which));
            super.onItemClick(dialog, item, which);
        }
    }
}
