/*
 * Serializable pair of an ESLID and an error string for one failure entry; RootBean keeps a list
 * of these.
 */
package com.mobile.bean;

import java.io.Serializable;

public class Err_Fm_Price_Bean implements Serializable {

    private String ESLID;
    private String error;

    public String getESLID() {
        return ESLID;
    }

    public void setESLID(String ESLID) {
        this.ESLID = ESLID;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
