/*
 * Carries one redeem option as six string fields filled through setters, with getters for its id,
 * cost, store and description. No value is parsed or validated here, so numbers arrive and stay as
 * text.
 */
package com.norteno.whatsapp.status.entity;

/**
 * One redeem option: what it costs in points and what it gives.
 */
public class RedeemBean {
    private String id;
    /**
     * The cost as text; a caller comparing it with a balance must parse it and cope with empty or
     * non-numeric values.
     */
    private String points;
    private String amount;
    private String store;
    private String img;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
