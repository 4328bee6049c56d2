package com.mobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.mobile.base.BaseMyActivity;

/**
 * Base of the monitor fragments: the progress dialog and the server error messages of
 * BaseMyActivity, whose methods use only the context they are given.
 */
public class Base_MyFragment extends Fragment {

    private BaseMyActivity base = new BaseMyActivity();

    public void ShowProgressDialog(Context context, String message) {
        base.ShowProgressDialog(context, message);
    }

    public void closeProgressDialog() {
        base.closeProgressDialog();
    }

    public void processResponse(Activity activity, int resultCode) {
        base.processResponse(activity, resultCode);
    }
}
