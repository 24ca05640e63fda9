/*
 * Carries one order's details as twenty-five text fields that are only stored and returned, with a
 * toString that dumps the whole object. No value is parsed, checked or derived from another, so
 * sl, zl, volume and yfje reach callers as raw strings or null. The class is Serializable without
 * an explicit serialVersionUID, so its serialized form depends on the class shape.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

//订单详情
public class OrderInfo implements Serializable{
     private String hwmc;
	 private String qdwz;
	 private String zdwz;
	 /**
	  * yfje is text with no parsing: an amount such as 12.50 stays the string 12.50, and any
	  * arithmetic needs the caller to convert it.
	  */
	 private String yfje;
	 private String orderaddress;
	 private String lxr;
	 private String dhhm;
	 private String gxbh;
	 private String sl;
	 private String zl;
	 /**
	  * arrivedate and arrivetime are two separate strings; nothing combines or validates them, so
	  * any date logic lives with the caller.
	  */
	 private String arrivedate;
	 private String arrivetime;
	 private String fbr;
	 private String fbsj;
	 private String ddzt;
	 private String remark;
	 private String companyname;
	 private String email;
	 private String number;
	 private String volume;
	 /**
	  * dangerous, sfst, sffp and sfsj are strings rather than booleans. Their values are whatever
	  * the producer writes, and comparisons must use string equality.
	  */
	 private String dangerous;
	 private String sfst;
	 private String sffp;
	 private String sfsj;
	 private String invoicetype;
	
	 
	 public String getHwmc() {
		return hwmc;
	}
	public void setHwmc(String hwmc) {
		this.hwmc = hwmc;
	}
	public String getQdwz() {
		return qdwz;
	}
	public void setQdwz(String qdwz) {
		this.qdwz = qdwz;
	}
	public String getZdwz() {
		return zdwz;
	}
	public void setZdwz(String zdwz) {
		this.zdwz = zdwz;
	}
	public String getYfje() {
		return yfje;
	}
	public void setYfje(String yfje) {
		this.yfje = yfje;
	}
	public String getOrderaddress() {
		return orderaddress;
	}
	public void setOrderaddress(String orderaddress) {
		this.orderaddress = orderaddress;
	}
	public String getLxr() {
		return lxr;
	}
	public void setLxr(String lxr) {
		this.lxr = lxr;
	}
	public String getDhhm() {
		return dhhm;
	}
	public void setDhhm(String dhhm) {
		this.dhhm = dhhm;
	}
	public String getGxbh() {
		return gxbh;
	}
	public void setGxbh(String gxbh) {
		this.gxbh = gxbh;
	}
	public String getSl() {
		return sl;
	}
	public void setSl(String sl) {
		this.sl = sl;
	}
	public String getZl() {
		return zl;
	}
	public void setZl(String zl) {
		this.zl = zl;
	}
	public String getArrivedate() {
		return arrivedate;
	}
	public void setArrivedate(String arrivedate) {
		this.arrivedate = arrivedate;
	}
	public String getArrivetime() {
		return arrivetime;
	}
	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}
	public String getFbr() {
		return fbr;
	}
	public void setFbr(String fbr) {
		this.fbr = fbr;
	}
	public String getFbsj() {
		return fbsj;
	}
	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}
	public String getDdzt() {
		return ddzt;
	}
	public void setDdzt(String ddzt) {
		this.ddzt = ddzt;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getDangerous() {
		return dangerous;
	}
	public void setDangerous(String dangerous) {
		this.dangerous = dangerous;
	}
	public String getSfst() {
		return sfst;
	}
	public void setSfst(String sfst) {
		this.sfst = sfst;
	}
	public String getSffp() {
		return sffp;
	}
	public void setSffp(String sffp) {
		this.sffp = sffp;
	}
	public String getSfsj() {
		return sfsj;
	}
	public void setSfsj(String sfsj) {
		this.sfsj = sfsj;
	}
	public String getInvoicetype() {
		return invoicetype;
	}
	public void setInvoicetype(String invoicetype) {
		this.invoicetype = invoicetype;
	}
	@Override
	public String toString() {
		// Prints each field twice, once read directly and once through its getter; no getter here
		// transforms its field, so both halves show the same values. It then adds getClass(),
		// hashCode() and super.toString(). hashCode() is Object's identity hash because the class
		// does not override it, so two objects with equal fields print different hashes.
		// super.toString() is Object's class-name-and-hex-hash form rather than this method, so
		// there is no recursion.
		return "OrderInfo [hwmc=" + hwmc + ", qdwz=" + qdwz + ", zdwz=" + zdwz
				+ ", yfje=" + yfje + ", orderaddress=" + orderaddress
				+ ", lxr=" + lxr + ", dhhm=" + dhhm + ", gxbh=" + gxbh
				+ ", sl=" + sl + ", zl=" + zl + ", arrivedate=" + arrivedate
				+ ", arrivetime=" + arrivetime + ", fbr=" + fbr + ", fbsj="
				+ fbsj + ", ddzt=" + ddzt + ", remark=" + remark
				+ ", companyname=" + companyname + ", email=" + email
				+ ", number=" + number + ", volume=" + volume + ", dangerous="
				+ dangerous + ", sfst=" + sfst + ", sffp=" + sffp
				+ ", invoicetype=" + invoicetype + ", sfsj=" + sfsj
				+ ", getHwmc()=" + getHwmc() + ", getQdwz()=" + getQdwz()
				+ ", getZdwz()=" + getZdwz() + ", getYfje()=" + getYfje()
				+ ", getOrderaddress()=" + getOrderaddress() + ", getLxr()="
				+ getLxr() + ", getDhhm()=" + getDhhm() + ", getGxbh()="
				+ getGxbh() + ", getSl()=" + getSl() + ", getZl()=" + getZl()
				+ ", getArrivedate()=" + getArrivedate() + ", getArrivetime()="
				+ getArrivetime() + ", getFbr()=" + getFbr() + ", getFbsj()="
				+ getFbsj() + ", getDdzt()=" + getDdzt() + ", getRemark()="
				+ getRemark() + ", getCompanyname()=" + getCompanyname()
				+ ", getEmail()=" + getEmail() + ", getNumber()=" + getNumber()
				+ ", getVolume()=" + getVolume() + ", getDangerous()="
				+ getDangerous() + ", getSfst()=" + getSfst() + ", getSffp()="
				+ getSffp() + ", getSfsj()=" + getSfsj() + ", getInvoicetype()="
				+ getInvoicetype() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	 
	 
}
