/*
 * Holds one access point's ip, mac, status text and online flag for display in a list row.
 */
package com.mobile.bean;

/**
 * One access point of the store: ip, mac, status and whether it is online.
 */
public class ApBean {

    private String ip = "";

    private String mac = "";

    private String status = "";

    /**
     * Defaults to false, so a bean that is never set shows as offline.
     */
    private boolean online;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
