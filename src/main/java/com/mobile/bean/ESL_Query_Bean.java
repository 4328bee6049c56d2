/*
 * Serializable record for one query result row, holding twelve String fields with matching getters
 * and setters. Nothing is parsed or checked here, so prices, times and statuses arrive and leave
 * as text, and any field never set stays null.
 */
package com.mobile.bean;

import java.io.Serializable;

public class ESL_Query_Bean implements Serializable {

    /**
     * Several fields start with a capital letter, so setters such as setName assign them without
     * this; no parameter shadows those names.
     */
    private String Name;
    private String ESLID;
    private String Unicode;
    /**
     * Kept as raw text; nothing here converts it to a date or time type, so callers that sort or
     * compare must parse it themselves.
     */
    private String Updata_time;
    private String bak;
    private String bsid;
    private String Updata_status;
    /**
     * The four price strings are independent; nothing here orders, compares or fills one from
     * another.
     */
    private String Price3;
    private String Price2;
    private String Price1;
    private String Price;
    private String esl_status;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getESLID() {
        return ESLID;
    }

    public void setESLID(String ESLID) {
        this.ESLID = ESLID;
    }

    public String getUnicode() {
        return Unicode;
    }

    public void setUnicode(String unicode) {
        Unicode = unicode;
    }

    public String getUpdata_time() {
        return Updata_time;
    }

    public void setUpdata_time(String updata_time) {
        Updata_time = updata_time;
    }

    public String getBak() {
        return bak;
    }

    public void setBak(String bak) {
        this.bak = bak;
    }

    public String getBsid() {
        return bsid;
    }

    public void setBsid(String bsid) {
        this.bsid = bsid;
    }

    public String getUpdata_status() {
        return Updata_status;
    }

    public void setUpdata_status(String updata_status) {
        Updata_status = updata_status;
    }


    public String getPrice3() {
        return Price3;
    }

    public void setPrice3(String price3) {
        Price3 = price3;
    }

    public String getPrice2() {
        return Price2;
    }

    public void setPrice2(String price2) {
        Price2 = price2;
    }

    public String getPrice1() {
        return Price1;
    }

    public void setPrice1(String price1) {
        Price1 = price1;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getEsl_status() {
        return esl_status;
    }

    public void setEsl_status(String esl_status) {
        this.esl_status = esl_status;
    }
}
