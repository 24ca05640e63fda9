/*
 * A serializable holder for five String fields with a getter and setter each; the amount, time and
 * status are stored as text exactly as set, with no parsing or checks, and stay null until
 * assigned.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

public class RechargeEntity implements Serializable{
    /**
     * An amount held as text, so callers parse it before doing arithmetic.
     */
    private String verifyamt;
    private String createtime;
    private String paytype;
    private String verifystatus;
    private String deporderid;

    public String getVerifyamt() {
        return verifyamt;
    }

    public void setVerifyamt(String verifyamt) {
        this.verifyamt = verifyamt;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getVerifystatus() {
        return verifystatus;
    }

    public void setVerifystatus(String verifystatus) {
        this.verifystatus = verifystatus;
    }

    public String getDeporderid() {
        return deporderid;
    }

    public void setDeporderid(String deporderid) {
        this.deporderid = deporderid;
    }
}
