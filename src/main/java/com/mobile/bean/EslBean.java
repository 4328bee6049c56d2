/*
 * Holds one label row: the label id, the bound goods' name and sku, and per-list values such as
 * time, failure reason and battery level. The string fields start as empty strings, so adapters
 * can test them with isEmpty before any setter runs.
 */
package com.mobile.bean;

/**
 * One label row of the label lists: id, the goods bound to it and the list's own value (time,
 * failure reason or battery).
 */
public class EslBean {

    /**
     * An empty id makes AllEslCountAdapter leave the id view without a tap listener.
     */
    private String eslid = "";

    private String name = "";

    /**
     * An empty sku likewise leaves the number and name views without a tap listener.
     */
    private String sku = "";

    private String time = "";

    private String price2Description = "";

    private String rsrvTxt9 = "";

    private int reason;

    /**
     * Defaults to 0; BatteryAdapter treats any value below 23, including this default, as very
     * low.
     */
    private int battery;

    public String getEslid() {
        return eslid;
    }

    public void setEslid(String eslid) {
        this.eslid = eslid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice2Description() {
        return price2Description;
    }

    public void setPrice2Description(String price2Description) {
        this.price2Description = price2Description;
    }

    public String getRsrvTxt9() {
        return rsrvTxt9;
    }

    public void setRsrvTxt9(String rsrvTxt9) {
        this.rsrvTxt9 = rsrvTxt9;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
