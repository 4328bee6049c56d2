package com.mobile.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shows a dialog and closes it after delayTime milliseconds on one background timer thread. Each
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

    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public void show(long delayTime) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                // Clearing the field makes any later timer run skip the dismiss.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        };

        // The timer starts before show(), so the delay counts from this call.
        executor.schedule(runner, delayTime, TimeUnit.MILLISECONDS);
        this.dialog.show();
    }

    public void showEx(long delayTime) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                if (nDialog != null && nDialog.isShowing()) {
                    nDialog.dismiss();
                    nDialog = null;
                }
            }
        };

        executor.schedule(runner, delayTime, TimeUnit.MILLISECONDS);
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

        executor.schedule(runner, delayTime, TimeUnit.MILLISECONDS);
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
