/*
 * A serializable holder pairing goodsimgid with imgurl as Strings; it only stores and returns
 * them, with no URL checking.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

public class goodsImageEntity implements Serializable{
	
	private String goodsimgid;
	private String imgurl;
	
	public String getGoodsimgid() {
		return goodsimgid;
	}
	public void setGoodsimgid(String goodsimgid) {
		this.goodsimgid = goodsimgid;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

}
