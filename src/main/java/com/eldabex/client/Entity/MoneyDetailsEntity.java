/*
 * Holds one record of seven text fields, such as amt, actualamt and verifystatus, stored and
 * returned with no calculation between them; all are null until set.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

public class MoneyDetailsEntity implements Serializable{

    private String id;

    /**
     * The codedesc accessors come before the field's declaration further down, which Java allows.
     */
    public String getCodedesc() {
        return codedesc;
    }

    public void setCodedesc(String codedesc) {
        this.codedesc = codedesc;
    }

    /**
     * amt and actualamt are separate strings; nothing here derives one from the other or checks
     * them, so a caller comparing them must parse both.
     */
    private String amt;
    private String ddid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String actualamt;
    private String costtype;
    private String codedesc;
    private String verifystatus;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getDdid() {
        return ddid;
    }

    public void setDdid(String ddid) {
        this.ddid = ddid;
    }

    public String getActualamt() {
        return actualamt;
    }

    public void setActualamt(String actualamt) {
        this.actualamt = actualamt;
    }

    public String getCosttype() {
        return costtype;
    }

    public void setCosttype(String costtype) {
        this.costtype = costtype;
    }

    public String getVerifystatus() {
        return verifystatus;
    }

    public void setVerifystatus(String verifystatus) {
        this.verifystatus = verifystatus;
    }
}
