/*
 * Pairs a productkey string with a productvalue string; both start null and are only stored and
 * returned, with no check on either.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

//商品参数实体类

public class ParameterEntity implements Serializable{

	private String productkey;
	public String getProductkey() {
		return productkey;
	}
	public void setProductkey(String productkey) {
		this.productkey = productkey;
	}
	public String getProductvalue() {
		return productvalue;
	}
	public void setProductvalue(String productvalue) {
		this.productvalue = productvalue;
	}
	private String productvalue;
}
