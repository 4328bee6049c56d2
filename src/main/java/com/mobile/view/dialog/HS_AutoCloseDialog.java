package com.mobile.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a dialog and closes it after delayTime milliseconds, timed on the main thread. Each
 * constructor sets only one field, so show() needs the AlertDialog one and showEx/showEx2 the
 * Dialog one.
 */
public class HS_AutoCloseDialog {
    private AlertDialog dialog;

    public HS_AutoCloseDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public HS_AutoCloseDialog(Dialog dialog) {
        nDialog = dialog;
    }

    private Dialog nDialog;

    private Handler handler = new Handler(Looper.getMainLooper());

    public void show(long delayTime) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                // The field is kept, so the same dialog can be shown again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        // The timer starts before show(), so the delay counts from this call.
        handler.postDelayed(runner, delayTime);
        this.dialog.show();
    }

    public void showEx(long delayTime) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                if (nDialog != null && nDialog.isShowing()) {
                    nDialog.dismiss();
                }
            }
        };

        handler.postDelayed(runner, delayTime);
        this.nDialog.show();
    }

    public void showEx2(final Activity context, long delayTime) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                if (nDialog != null && nDialog.isShowing()) {
                    nDialog.dismiss();
                    nDialog = null;
                }
                // The activity is finished once the delay passes, even if the dialog was never
                // shown.
                context.finish();
            }
        };

        handler.postDelayed(runner, delayTime);
        // A finishing activity gets no new dialog and any open one is closed; the scheduled finish
        // still runs.
        if (!context.isFinishing()) {
            this.nDialog.show();
        } else {
            if (nDialog != null && nDialog.isShowing()) {
                nDialog.dismiss();
                nDialog = null;
            }
        }
    }
}
