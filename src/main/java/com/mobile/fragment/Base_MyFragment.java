package com.mobile.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.mobile.R;
import com.mobile.ui.Login_Acty;
import com.mobile.util.ToastUtil;

/**
 * Base of the monitor fragments: the progress dialog and the server error messages, as in
 * BaseMyActivity.
 */
public class Base_MyFragment extends Fragment {

    private ProgressDialog progressDialog;

    /**
     * Shows the one non-cancelable progress dialog. While it exists it is reused.
     */
    public void ShowProgressDialog(Context context, String message) {
        // Showing a dialog on a finishing Activity fails, so nothing is shown then.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Closes the progress dialog; does nothing when none is open.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Error sound, then the message for the server code. 1007/1008/1009 (session ended) open the
     * login screen after 200 ms and finish the activity; unknown codes show the time-out text.
     */
    public void processResponse(final Activity activity, int resultCode) {
        MediaPlayer player = MediaPlayer.create(activity, R.raw.a);
        // create gives null when the sound cannot be opened
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
        switch (resultCode) {
            case 1002:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1005));
                break;
            case 1006:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
            case 1009:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1007));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, Login_Acty.class));
                        activity.finish();
                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(activity, activity.getString(R.string.http_time_out));
                break;
        }
    }
}
