/*
 * Serializable pair of an image string, empty by default, and a long lastHbTime, 0 by default,
 * exposed through getters and setters.
 */
package com.mobile.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

    private long lastHbTime = 0;
    private String image = "";

    public long getLastHbTime() {
        return lastHbTime;
    }

    public void setLastHbTime(long lastHbTime) {
        this.lastHbTime = lastHbTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
