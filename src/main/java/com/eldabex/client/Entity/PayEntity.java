/*
 * Holds one record of sixteen text fields plus a boolean isChecked flag, all set and read through
 * accessors with no logic between them. The text fields start null and isChecked starts false.
 * toString reports the sixteen text fields but not isChecked.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

public class PayEntity implements Serializable{
    /**
     * amt and verifyamt are separate strings, and nothing here compares or derives them. A record
     * with amt 100 and verifyamt 40 is held as given, and the caller must compute any difference.
     */
    private String amt;
    private String orderid;
    private String bizobjectnum;
    private String biztype;
    private String costtype;
    private String verifyamt;
    private String fbsj;
    private String qdwz;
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
	private String coststatus;
	private String verifystatus;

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


	/**
	 * bizdate, createtime and fbsj are plain strings with no enforced format, so ordering or
	 * comparing them needs parsing by the caller.
	 */
	public String getBizdate() {
		return bizdate;
	}

	public void setBizdate(String bizdate) {
		this.bizdate = bizdate;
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

	private String fbr;
    private String creater;
    private String bizdate;
    private String id;
    private String createtime;
    private String zdwz;

    public String getZdwz() {
		return zdwz;
	}

	public void setZdwz(String zdwz) {
		this.zdwz = zdwz;
	}

	public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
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
	@Override
	public String toString() {
		// Concatenates the fields from qdwz through fbsj. A null field prints as the text null, so
		// this never throws on unset fields.
		return "PayEntity [qdwz=" + qdwz + ", coststatus=" + coststatus
				+ ", verifystatus=" + verifystatus + ", fbr=" + fbr
				+ ", creater=" + creater + ", bizdate=" + bizdate + ", id="
				+ id + ", createtime=" + createtime + ", zdwz=" + zdwz
				+ ", amt=" + amt + ", orderid=" + orderid + ", bizobjectnum="
				+ bizobjectnum + ", biztype=" + biztype + ", costtype="
				+ costtype + ", verifyamt=" + verifyamt + ", fbsj=" + fbsj + "]";
	}

	/**
	 * The isChecked/setChecked pair follows boolean bean style, giving a property named checked.
	 * The field is not transient, so it is included when the object is serialized.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	private boolean isChecked;

}
