/*
 * Holds one record of ten text fields, including point_x and point_y, that are only stored and
 * returned through getters and setters; all of them start null.
 */
package com.eldabex.client.Entity;

/**
 * Unlike the other entity classes here, it does not implement Serializable, so it cannot go
 * through Java serialization as it stands.
 */
public class MapEntity {
    private String ddzt;
    /**
     * point_x and point_y are strings with no parsing, so any numeric use needs a conversion by
     * the caller that copes with null or non-numeric text.
     */
    private String point_x;
    private String time;
    private String point_y;
    private String xm;
    private String cph;
    private String userid;
    /**
     * ddztstr is a separate field beside ddzt; nothing here keeps the two consistent, so setting
     * one leaves the other unchanged.
     */
    private String ddztstr;
    private String orderaddress;
    private String type;

    public String getDdzt() {
        return ddzt;
    }

    public void setDdzt(String ddzt) {
        this.ddzt = ddzt;
    }

    public String getPoint_x() {
        return point_x;
    }

    public void setPoint_x(String point_x) {
        this.point_x = point_x;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPoint_y() {
        return point_y;
    }

    public void setPoint_y(String point_y) {
        this.point_y = point_y;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDdztstr() {
        return ddztstr;
    }

    public void setDdztstr(String ddztstr) {
        this.ddztstr = ddztstr;
    }

    public String getOrderaddress() {
        return orderaddress;
    }

    public void setOrderaddress(String orderaddress) {
        this.orderaddress = orderaddress;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
