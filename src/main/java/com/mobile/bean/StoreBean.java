/*
 * Holds one store's id, name, customer store code and store code as mutable strings with getters
 * and setters; every field starts empty, so a getter returns "" until it is set.
 */
package com.mobile.bean;

/**
 * One store the signed-in user may work in, as ogi2/hsswcgi_client_getaccessstores lists it.
 */
public class StoreBean {

    private String id = "";

    private String name = "";

    /**
     * customerStoreCode and storeCode are kept apart, and nothing here derives one from the other.
     */
    private String customerStoreCode = "";

    private String storeCode = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerStoreCode() {
        return customerStoreCode;
    }

    public void setCustomerStoreCode(String customerStoreCode) {
        this.customerStoreCode = customerStoreCode;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
