package com.eldabex.client.Entity;

/**
 * One fee of an order to pay (fastjson): costtype is an integer string 1..6, actualamt a number.
 */
public class MoneyEntity {
	private String id;
	private String costtype;
	private String actualamt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCosttype() {
		return costtype;
	}

	public void setCosttype(String costtype) {
		this.costtype = costtype;
	}

	public String getActualamt() {
		return actualamt;
	}

	public void setActualamt(String actualamt) {
		this.actualamt = actualamt;
	}
}
