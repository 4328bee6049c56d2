package com.mobile.view.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;

/**
 * Alert dialog with a type sign (warning, success, error), a title, a content text and an
 * optional confirm button. The view is built in code.
 */
public class SweetAlertDialog extends Dialog {
    public static final int WARNING_TYPE = 3;
    public static final int SUCCESS_TYPE = 2;
    public static final int ERROR_TYPE = 1;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    private final TextView sign_tv, title_tv, content_tv;
    private final Button confirm_btn;
    private OnSweetClickListener confirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.Theme_AppCompat_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        sign_tv = addText(root, 48);
        title_tv = addText(root, 20);
        content_tv = addText(root, 16);
        confirm_btn = new Button(context);
        confirm_btn.setVisibility(View.GONE);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button just closes the dialog.
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(confirm_btn);
        setContentView(root);
        changeAlertType(alertType);
    }

    private TextView addText(LinearLayout root, int sp) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        root.addView(tv);
        return tv;
    }

    public SweetAlertDialog setTitleText(String text) {
        title_tv.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content_tv.setText(text);
        return this;
    }

    /** Sets the confirm button's text and whether the button is shown. */
    public SweetAlertDialog setConfirmText(String text, boolean showButton) {
        confirm_btn.setText(text);
        confirm_btn.setVisibility(showButton ? View.VISIBLE : View.GONE);
        return this;
    }

    /** A null listener makes the confirm button dismiss the dialog. */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /** Shows the sign of the type: "!" warning, a check mark success, a cross error. */
    public void changeAlertType(int alertType) {
        switch (alertType) {
            case SUCCESS_TYPE:
                sign_tv.setText("\u2713");
                sign_tv.setTextColor(Color.rgb(0x4C, 0xAF, 0x50));
                break;
            case ERROR_TYPE:
                sign_tv.setText("\u2715");
                sign_tv.setTextColor(Color.rgb(0xF4, 0x43, 0x36));
                break;
            default:
                sign_tv.setText("!");
                sign_tv.setTextColor(Color.rgb(0xFF, 0x98, 0x00));
                break;
        }
    }
}
