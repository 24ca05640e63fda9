/*
 * A serializable data holder with eighteen String fields and a plain getter and setter for each.
 * It runs no logic, so nothing is validated, converted or defaulted, and every field stays null
 * until its setter is called. Amounts, statuses, dates and times are all kept as text, so any
 * arithmetic, comparison or date handling has to parse them where they are used, and a malformed
 * value passes through here unnoticed. Instances travel whole as Serializable objects, so every
 * field type must itself stay serializable.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field changes it and makes earlier serialized instances fail to deserialize.
 */
public class PayHasEntity implements Serializable {
    private String jdrname;
    private String qdwz;
    private String coststatus;
    private String verifystatus;
    private String fbr;
    private String creater;
    private String bizdate;
    private String costtime;
    private String fbrname;
    private String orderid;
    private String createtime;
    private String zdwz;
    private String id;
    private String costtype;
    /**
     * Kept as a String rather than a number, so a value such as "12.50" must be parsed by the
     * caller before use, and null or non-numeric text is stored without complaint.
     */
    private String verifyamt;
    private String fbsj;
    private String bizobjectnum;

    private String biztype;

    public String getJdrname() {
        return jdrname;
    }

    public void setJdrname(String jdrname) {
        this.jdrname = jdrname;
    }

    public String getQdwz() {
        return qdwz;
    }

    public void setQdwz(String qdwz) {
        this.qdwz = qdwz;
    }

    public String getCoststatus() {
        return coststatus;
    }

    public void setCoststatus(String coststatus) {
        this.coststatus = coststatus;
    }

    public String getVerifystatus() {
        return verifystatus;
    }

    public void setVerifystatus(String verifystatus) {
        this.verifystatus = verifystatus;
    }

    public String getFbr() {
        return fbr;
    }

    public void setFbr(String fbr) {
        this.fbr = fbr;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getBizdate() {
        return bizdate;
    }

    public void setBizdate(String bizdate) {
        this.bizdate = bizdate;
    }

    public String getCosttime() {
        return costtime;
    }

    public void setCosttime(String costtime) {
        this.costtime = costtime;
    }

    public String getFbrname() {
        return fbrname;
    }

    public void setFbrname(String fbrname) {
        this.fbrname = fbrname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getZdwz() {
        return zdwz;
    }

    public void setZdwz(String zdwz) {
        this.zdwz = zdwz;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getBizobjectnum() {
        return bizobjectnum;
    }

    public void setBizobjectnum(String bizobjectnum) {
        this.bizobjectnum = bizobjectnum;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public String getCosttype() {
        return costtype;
    }

    public void setCosttype(String costtype) {
        this.costtype = costtype;
    }

    public String getVerifyamt() {
        return verifyamt;
    }

    public void setVerifyamt(String verifyamt) {
        this.verifyamt = verifyamt;
    }

    public String getFbsj() {
        return fbsj;
    }

    public void setFbsj(String fbsj) {
        this.fbsj = fbsj;
    }
}
