/*
 * Holds one row of the earning history as three strings (a description, a date and a point amount)
 * through plain getters and setters; nothing here parses or checks them.
 */
package com.norteno.whatsapp.status.entity;

/**
 * One row of the earning history.
 */
public class HistoryBean {
    private String desc_detail;
    private String mdate;
    private String point;

    public String getDesc_detail() {
        return desc_detail;
    }

    public void setDesc_detail(String desc_detail) {
        this.desc_detail = desc_detail;
    }

    public String getMdate() {
        return mdate;
    }

    public void setMdate(String mdate) {
        this.mdate = mdate;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
