/*
 * Serializable row of an overdue label report: item number, name, label ID, the overdue count for
 * the period and a list of label IDs. Every field starts as an empty string or empty list, so
 * getters return non-null values unless a setter is given null.
 */
package com.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * File Description: 逾期标签报表
 */
public class OverdueBean implements Serializable {

    private String sku = ""; // 商品货号

    private String name = ""; // 商品名称

    private String eslid = ""; // 标签ID

    /**
     * Stored as a String even though it holds a count, so callers must parse it before comparing
     * or adding.
     */
    private String weekOverdue = ""; // 周期内，逾期未处理次数

    /**
     * Holds several label IDs next to the single eslid field; nothing here keeps the two in
     * agreement.
     */
    private ArrayList<String> eslidArr = new ArrayList<String>();

    public ArrayList<String> getEslidArr() {
        return eslidArr;
    }

    public void setEslidArr(ArrayList<String> eslidArr) {
        this.eslidArr = eslidArr;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEslid() {
        return eslid;
    }

    public void setEslid(String eslid) {
        this.eslid = eslid;
    }

    public String getWeekOverdue() {
        return weekOverdue;
    }

    public void setWeekOverdue(String weekOverdue) {
        this.weekOverdue = weekOverdue;
    }
}
