package com.mobile.bean;

/**
 * One goods row of the label detail picker: name, sku and content.
 */
public class TemplatesBean {

    private String name = "";

    private String sku = "";

    private String content = "";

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

    public String getContent() {
        return content;
    }
}
