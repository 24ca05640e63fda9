/*
 * Holds one order record as text fields with getters and setters, plus a toString for logging, and
 * every field starts null. The accessors are not kept in pairs: getMdg, for example, is separated
 * from setMdg by the billofladingno accessors. Search by name rather than by position.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

public class OrderDJDEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across changes that Java
	 * serialization treats as compatible, such as adding a field.
	 */
	private static final long serialVersionUID = -6800562188709222547L;
	private String qyg;
	private String mdg;
	private String ddid;
	private String ddsj;
	private String gh;
	private String fieldname;
	private String jdrid;
	private String billofladingno;
	private String ddzt;
	private String yfje;
	private String isjudge;
	private String distance;
	

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getQyg() {
		return qyg;
	}

	public void setQyg(String qyg) {
		this.qyg = qyg;
	}

	public String getMdg() {
		return mdg;
	}
	public String getBillofladingno() {
		return billofladingno;
	}

	public void setBillofladingno(String billofladingno) {
		this.billofladingno = billofladingno;
	}

	public void setMdg(String mdg) {
		this.mdg = mdg;
	}

	public String getDdid() {
		return ddid;
	}

	public void setDdid(String ddid) {
		this.ddid = ddid;
	}

	public String getDdsj() {
		return ddsj;
	}

	public void setDdsj(String ddsj) {
		this.ddsj = ddsj;
	}

	public String getGh() {
		return gh;
	}

	public String getYfje() {
		return yfje;
	}

	public void setYfje(String yfje) {
		this.yfje = yfje;
	}

	/**
	 * Static accessor for the serialVersionUID constant, not a property of an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setGh(String gh) {
		this.gh = gh;
	}

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public String getJdrid() {
		return jdrid;
	}

	public void setJdrid(String jdrid) {
		this.jdrid = jdrid;
	}

	/**
	 * sfst, and sfpg further down, are declared between methods; the position of a field
	 * declaration has no effect in Java.
	 */
	private String sfst;
	public String getSfst() {
		return sfst;
	}

	@Override
	public String toString() {
		// Lists the fields from qyg to sfpg. distance is not part of the output, so its value will
		// not show in logged text.
		return "OrderDJDEntity [qyg=" + qyg + ", mdg=" + mdg + ", ddid=" + ddid
				+ ", ddsj=" + ddsj + ", gh=" + gh + ", fieldname=" + fieldname
				+ ", jdrid=" + jdrid + ", billofladingno=" + billofladingno
				+ ", ddzt=" + ddzt + ", yfje=" + yfje + ", isjudge=" + isjudge
				+ ", sfst=" + sfst + ", sfpg=" + sfpg + "]";
	}

	public void setSfst(String sfst) {
		this.sfst = sfst;
	}

	public String getSfpg() {
		return sfpg;
	}

	public void setSfpg(String sfpg) {
		this.sfpg = sfpg;
	}

	private String sfpg;
	public String getDdzt() {
		return ddzt;
	}

	public void setDdzt(String ddzt) {
		this.ddzt = ddzt;
	}

	public String getIsjudge() {
		return isjudge;
	}

	public void setIsjudge(String isjudge) {
		this.isjudge = isjudge;
	}

}
