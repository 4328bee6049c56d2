package com.mobile.bean;

/**
 * One entry of the home menu: its type (0..8), name and whether it is shown.
 */
public class MenuBean {

    private int type;

    private String name = "";

    private boolean show;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
