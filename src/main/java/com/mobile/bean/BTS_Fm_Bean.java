/*
 * Serializable holder for one base-station failure, pairing the station's IP address and BSID with
 * the failure reason, read and written only through plain getters and setters.
 */
package com.mobile.bean;

import java.io.Serializable;

public class BTS_Fm_Bean implements Serializable {

    private String bsip;  /*BTS报价失败的BS IP地址*/
    private String bsid;  /*BTS报价失败的BSID*/
    private String error; /*报价失败原因*/

    public String getBsid() {
        return bsid;
    }

    public void setBsid(String bsid) {
        this.bsid = bsid;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getBsip() {
        return bsip;
    }

    public void setBsip(String bsip) {
        this.bsip = bsip;
    }
}
