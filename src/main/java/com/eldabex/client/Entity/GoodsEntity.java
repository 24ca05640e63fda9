/*
 * Carries one goods record as eleven text fields that are only stored and returned, plus a
 * toString that prints all of them for logging. Every field is null until its setter runs, and no
 * value is parsed or checked, so a price or coin that is not numeric passes through unchanged.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

/**
 * Implements Serializable with no explicit serialVersionUID, so the JVM derives one from the class
 * shape, and a change to the fields can make instances serialized earlier unreadable.
 */
public class GoodsEntity implements Serializable{
   private String goodsid;
    private String typename;
    private String goodstypeid;
    private String typeurl;
    private String salestate;
    private String title;
    private String price;
    private String logourl;
    private String coin;
    private String isself;
    private String redirecturl;


    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getGoodstypeid() {
        return goodstypeid;
    }

    public void setGoodstypeid(String goodstypeid) {
        this.goodstypeid = goodstypeid;
    }

    public String getTypeurl() {
        return typeurl;
    }

    public void setTypeurl(String typeurl) {
        this.typeurl = typeurl;
    }

    public String getSalestate() {
        return salestate;
    }

    public void setSalestate(String salestate) {
        this.salestate = salestate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getIsself() {
        return isself;
    }

    public void setIsself(String isself) {
        this.isself = isself;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order. A null field appears as the text null, so
        // an unset price gives price=null, and null fields never make this throw.
        return "GoodsEntity [goodsid=" + goodsid + ", typename=" + typename
                + ", goodstypeid=" + goodstypeid + ", typeurl=" + typeurl
                + ", salestate=" + salestate + ", title=" + title + ", price="
                + price + ", logourl=" + logourl + ", coin=" + coin
                + ", isself=" + isself + ", redirecturl=" + redirecturl + "]";
    }


}
