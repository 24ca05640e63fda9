/*
 * Pairs a pname String with a list of goodsItemEntity entries; setItem stores the given list
 * reference, which is null until set.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;
import java.util.List;

public class goodsStandardEntity implements Serializable{
	private List<goodsItemEntity> item;
	private String pname;
	
	public List<goodsItemEntity> getItem() {
		return item;
	}
	public void setItem(List<goodsItemEntity> item) {
		this.item = item;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	
}
