/*
 * A popup menu that opens below an anchor view and turns each of its three rows into a code for
 * the Login_Callback. The constructor inflates pop_logerr, sets up the window and wires one shared
 * click listener. showPopupWindow toggles the popup open or closed, and a row tap calls showPop,
 * then dismisses.
 */
package com.mobile.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mobile.R;
import com.mobile.infterfaces.Login_Callback;

public class Login_Right_Popwindow extends PopupWindow {
    private View contentView;
    private Login_Callback callback;

    public Login_Right_Popwindow(final Activity context, Login_Callback callback) {

        this.callback = callback;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.pop_logerr, null, true);

        this.setContentView(contentView);
        // setWidth takes pixels, so the popup is 240 px wide on every screen density.
        this.setWidth(240);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // Both alpha and colour are zero, so the background drawable draws nothing.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);

        LinearLayout setting = contentView.findViewById(R.id.pop_setting);
        LinearLayout language = contentView.findViewById(R.id.pop_language);
        LinearLayout pop_ll_scan = contentView.findViewById(R.id.pop_ll_scan);
        // The listener is a field initializer, which runs before this constructor body, so it is
        // already non-null here.
        setting.setOnClickListener(listener);
        language.setOnClickListener(listener);
        pop_ll_scan.setOnClickListener(listener);

    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // A call while the popup is open closes it. The offset places it 160 px left of the
        // anchor's left edge.
        if (!this.isShowing()) {
            this.showAsDropDown(parent, -160, 0);
        } else {
            this.dismiss();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The codes are scan 0, language 1 and setting 2. Any other id leaves the popup open.
            switch (v.getId()) {
                case R.id.pop_language:
                    callback.showPop(1);
                    dismiss();
                    break;
                case R.id.pop_setting:
                    callback.showPop(2);
                    dismiss();
                    break;
                case R.id.pop_ll_scan:
                    callback.showPop(0);
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
