package com.mobile.bean;

import java.io.Serializable;

/**
 * A label or goods entry: name, goodsid and position for the goods bound to one label
 * (UnBind_Acty); id, barcode, bak and ESLID for the older server calls.
 */
public class Esl_Bean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name = "";

    private String goodsid = "";

    private int position;

    private String id = "";

    private String barcode = "";

    private String bak = "";

    private String ESLID = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBak(String bak) {
        this.bak = bak;
    }

    public void setESLID(String ESLID) {
        this.ESLID = ESLID;
    }
}
