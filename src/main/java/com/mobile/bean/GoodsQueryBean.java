/*
 * Holds one goods query response for the UI. It carries paging counters, flags describing how the
 * query was made, the matched GoodsBean list and the server result code. ToastMessage turns a
 * result code into a toast, and for codes 1007 and 1008 it sends the user back to login.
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
 * File Description: 商品查询结果
 */
public class GoodsQueryBean implements Serializable {

    /**
     * Fixed so that the serialized form stays readable across builds; changing it makes objects
     * serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6057134910440143106L;

    /**
     * Together with start and count this describes one page; all three default to 0, so an
     * unfilled bean reads as an empty first page.
     */
    private int total = 0; // 总共多少条记录

    private int start = 0; // 分页起始位置

    private int count = 0; // 本次返回记录数

    private boolean rule = false; // 商品是否根据规格查询的

    /**
     * Defaults to false and is only changed through setOne.
     */
    private boolean isOne = false; // 查询返回商品是否只有一个

    /**
     * Starts as "plu" and is replaced through setRuleStr; it is plain text and is not kept
     * consistent with the rule flag.
     */
    private String ruleStr = "plu"; // 记录是plu还是sku的字符串

    private boolean isToGoodsList = false; // 商品是不是刷新商品列表

    private String queryGoodsNumber = ""; // 被查询的商品plu或者sku

    private String duplicateSeed = ""; // 如果有重复的商品规格，字符串种子

    /**
     * Starts as an empty list, so getDataList is non-null unless setDataList is given null.
     */
    private ArrayList<GoodsBean> dataList = new ArrayList<GoodsBean>(); // 数据

    /**
     * Has no initializer, so it is 0 until setResultCode is called.
     */
    private int resultCode; // 服务器返回码

    public boolean isOne() {
        return isOne;
    }

    public void setOne(boolean one) {
        isOne = one;
    }

    public String getDuplicateSeed() {
        return duplicateSeed;
    }

    public void setDuplicateSeed(String duplicateSeed) {
        this.duplicateSeed = duplicateSeed;
    }

    public boolean isToGoodsList() {
        return isToGoodsList;
    }

    public void setToGoodsList(boolean toGoodsList) {
        isToGoodsList = toGoodsList;
    }

    public boolean isRule() {
        return rule;
    }

    public void setRule(boolean rule) {
        this.rule = rule;
    }

    public String getRuleStr() {
        return ruleStr;
    }

    public void setRuleStr(String ruleStr) {
        this.ruleStr = ruleStr;
    }

    public String getQueryGoodsNumber() {
        return queryGoodsNumber;
    }

    public void setQueryGoodsNumber(String queryGoodsNumber) {
        this.queryGoodsNumber = queryGoodsNumber;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<GoodsBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<GoodsBean> dataList) {
        this.dataList = dataList;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 提示错误码，共用
     * @param activity 当前Activity
     * @param result 结果码
     */
    public void ToastMessage(Activity activity, int result) {
        // Switches on the argument, not on the resultCode field, so callers pass the code they
        // want shown. For example, 1004 shows only shopwep_1004, while 1007 and 1008 both show
        // shopwep_1007 and leave for login. Any other code, such as 1001, shows nothing.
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
            case 1008:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1007));
                // The current activity is finished after the login screen is launched, so going
                // back from login does not return to it.
                activity.startActivity(new Intent(activity, Login_Acty.class));
                activity.finish();
                break;
        }
    }
}
