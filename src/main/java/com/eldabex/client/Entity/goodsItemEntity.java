/*
 * A serializable node with eight String fields plus a boolean checked flag. parentid, parentname
 * and parentsortno refer to another entry, letting callers arrange items by parent, and toString
 * prints all nine fields. Only the accessors and toString carry code, so no link between parent
 * and child is enforced here.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

public class goodsItemEntity implements Serializable{

	private String sortno;
	private String parentsortno;
	private String name;
	private String standlogourl;
	private String parentid;
	private String parentname;
	/**
	 * leaf is a String, not a boolean, so code reading it must compare its text itself.
	 */
	private String leaf;
	private String standardid;
	/**
	 * The only non-String field; as a primitive it starts false and can never be null, and it is
	 * read through isChecked rather than a get method.
	 */
	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getSortno() {
		return sortno;
	}

	public void setSortno(String sortno) {
		this.sortno = sortno;
	}

	public String getParentsortno() {
		return parentsortno;
	}

	public void setParentsortno(String parentsortno) {
		this.parentsortno = parentsortno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStandlogourl() {
		return standlogourl;
	}

	public void setStandlogourl(String standlogourl) {
		this.standlogourl = standlogourl;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getParentname() {
		return parentname;
	}

	public void setParentname(String parentname) {
		this.parentname = parentname;
	}

	public String getLeaf() {
		return leaf;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	public String getStandardid() {
		return standardid;
	}

	public void setStandardid(String standardid) {
		this.standardid = standardid;
	}

	@Override
	public String toString() {
		return "goodsItemEntity [sortno=" + sortno + ", parentsortno="
				+ parentsortno + ", name=" + name + ", standlogourl="
				+ standlogourl + ", parentid=" + parentid + ", parentname="
				+ parentname + ", leaf=" + leaf + ", standardid=" + standardid
				+ ", checked=" + checked + "]";
	}

	

}
