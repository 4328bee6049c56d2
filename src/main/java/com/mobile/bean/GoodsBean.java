/*
 * Holds one goods item's identifiers (id, sku, ean, plu, article number), its display name and its
 * full JSON text as plain mutable string fields with getters and setters.
 */
package com.mobile.bean;

import java.io.Serializable;

/**
 * One goods item as the goods queries return it. name is the server's itemName and jsonStr holds
 * the whole goods object as text.
 */
public class GoodsBean implements Serializable {

    /**
     * Fixed, so a serialized instance stays readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null unless a
     * setter has been given null.
     */
    private String id = "";

    private String name = "";

    private String sku = "";

    private String ean = "";

    private String plu = "";

    private String articleNumber = "";

    private String jsonStr = "";

    public GoodsBean() {
    }

    /**
     * Sets only id and name; sku, ean, plu, articleNumber and jsonStr keep their empty defaults.
     */
    public GoodsBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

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

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getPlu() {
        return plu;
    }

    public void setPlu(String plu) {
        this.plu = plu;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
