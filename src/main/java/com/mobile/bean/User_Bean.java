/*
 * Plain holder for the logged-in user's data: account details, socket and web addresses, the
 * socket port, display flags, the query type and the language. Unlike the other beans it does not
 * implement Serializable, so it cannot go through Java serialization as it stands. Every value
 * comes in and out through simple accessors with no checks.
 */
package com.mobile.bean;

/**
 * File Description: 登录成功用户信息
 */
public class User_Bean {

    /**
     * An int that is 0 until setId is called.
     */
    private int id; // 用户ID

    private String user_name; // 用户账号

    private String user_pwd;  // 用户密码

    private String data;
    
    private String Socket_ip; // Socket IP地址

    private String Shopweb_ip;

    private String update_address;

    private String administrators_pwd;
    
    /**
     * An int that is 0 until setSocket_port is called; nothing here checks the port range.
     */
    private int Socket_port; // Socket端口号

    private String Web_ip; // web IP地址

    private String priceTag_type;
    
    /**
     * Its getter is named is_show_bts(), not isIs_show_bts or getIs_show_bts, so callers must use
     * that exact name; is_show_hj follows the same pattern.
     */
    private boolean is_show_bts; // 判断是否显示基站
    
    private boolean is_show_hj;
    
    private String QueryType; // 扫描Esl是否查询 Y/N
    
    /**
     * Set only through setLanguage; nothing here links it to the "cn" or "en_us" value that
     * MyApplication stores in preferences.
     */
    private String Language; //  语言

    public boolean is_show_hj() {
        return is_show_hj;
    }

    public void setIs_show_hj(boolean is_show_hj) {
        this.is_show_hj = is_show_hj;
    }

    public String getPriceTag_type() {
        return priceTag_type;
    }

    public void setPriceTag_type(String priceTag_type) {
        this.priceTag_type = priceTag_type;
    }

    public String getShopweb_ip() {
        return Shopweb_ip;
    }

    public void setShopweb_ip(String shopweb_ip) {
        Shopweb_ip = shopweb_ip;
    }

    public String getUpdate_address() {
        return update_address;
    }

    public void setUpdate_address(String update_address) {
        this.update_address = update_address;
    }

    public String getAdministrators_pwd() {
        return administrators_pwd;
    }

    public void setAdministrators_pwd(String administrators_pwd) {
        this.administrators_pwd = administrators_pwd;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_pwd() {
        return user_pwd;
    }

    public void setUser_pwd(String user_pwd) {
        this.user_pwd = user_pwd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSocket_ip() {
        return Socket_ip;
    }

    public void setSocket_ip(String socket_ip) {
        Socket_ip = socket_ip;
    }

    public int getSocket_port() {
        return Socket_port;
    }

    public void setSocket_port(int socket_port) {
        Socket_port = socket_port;
    }

    public String getWeb_ip() {
        return Web_ip;
    }

    public void setWeb_ip(String web_ip) {
        Web_ip = web_ip;
    }

    public boolean is_show_bts() {
        return is_show_bts;
    }

    public void setIs_show_bts(boolean is_show_bts) {
        this.is_show_bts = is_show_bts;
    }

    public String getQueryType() {
        return QueryType;
    }

    public void setQueryType(String queryType) {
        QueryType = queryType;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }
}
