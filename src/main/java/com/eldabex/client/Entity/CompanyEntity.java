package com.eldabex.client.Entity;

import java.io.Serializable;

/**
 * Container-owner company (fastjson from ROOT): code is sent, codedesc is shown.
 * Carried in Bundles.
 */
public class CompanyEntity implements Serializable {
	private String code;
	private String codedesc;
	private String fieldname;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodedesc() {
		return codedesc;
	}

	public void setCodedesc(String codedesc) {
		this.codedesc = codedesc;
	}

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}
}
