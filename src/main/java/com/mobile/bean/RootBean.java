/*
 * Serializable wrapper for a server response. It carries a result code, a status, two Esl_Bean
 * lists and a list of Err_Fm_Price_Bean failures. ToastMessage maps a result code to a toast, and
 * for 1007 it also returns to login. Every list starts as null, unlike the lists in
 * GoodsQueryBean, so callers must check for null before iterating a list that was never set.
 */
package com.mobile.bean;

import android.app.Activity;
import android.content.Intent;

import com.mobile.R;
import com.mobile.ui.Login_Acty;
import com.mobile.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * File Description: 返回数据
 */
public class RootBean implements Serializable {

    /**
     * Both ints default to 0 and are set separately; nothing here derives one from the other.
     */
    private int resultCode;
    private int status;
    private ArrayList<Esl_Bean> dataList;
    private ArrayList<Esl_Bean> dialoglist;
    private ArrayList<Err_Fm_Price_Bean> Err_Fm_List;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<Err_Fm_Price_Bean> getErr_Fm_List() {
        return Err_Fm_List;
    }

    public void setErr_Fm_List(ArrayList<Err_Fm_Price_Bean> err_Fm_List) {
        Err_Fm_List = err_Fm_List;
    }

    public ArrayList<Esl_Bean> getDialoglist() {
        return dialoglist;
    }

    public void setDialoglist(ArrayList<Esl_Bean> dialoglist) {
        this.dialoglist = dialoglist;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public ArrayList<Esl_Bean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<Esl_Bean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Switches on the given argument, not on the resultCode field. For example, 1007 shows
     * shopwep_1007, starts Login_Acty and finishes the current activity. 1008 only shows
     * shopwep_1008 and stays on the current screen, which differs from GoodsQueryBean. Codes
     * outside 1002 to 1008 show nothing.
     */
    public void ToastMessage(Activity activity, int result) {
        switch (result) {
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
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1007));
                activity.startActivity(new Intent(activity, Login_Acty.class));
                activity.finish();
                break;
            case 1008:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1008));
                break;
        }
    }
}
