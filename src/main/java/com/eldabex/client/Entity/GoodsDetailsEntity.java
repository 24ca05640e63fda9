/*
 * Holds one goods record as plain text fields, together with two lists of related image and
 * standard entries and a set of shop fields, all filled through setters and read back through
 * getters. No method does anything beyond storing or returning a field, so no call order is
 * needed, and every field stays null until it is set. The eleven scalar fields from goodsid to
 * redirecturl match those of GoodsEntity by name and type. The two classes share no supertype, so
 * moving data between them means copying each field by hand.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailsEntity implements Serializable{
    private String goodsid;
    /**
     * Stored and returned as the same list reference, with no copy. A caller that changes the list
     * after setGoodsList or getGoodsList therefore changes what this object holds, and the same
     * goes for standardList.
     */
    private  List<goodsImageEntity> goodsList;
    private List<goodsStandardEntity> standardList;
    private  String shopname;
    private String shopid;
    private String addr;
    private String shopurl;
    private String typename;
    private String goodstypeid;
    private String typeurl;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public List<goodsImageEntity> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<goodsImageEntity> goodsList) {
        this.goodsList = goodsList;
    }

    public List<goodsStandardEntity> getStandardList() {
        return standardList;
    }

    public void setStandardList(List<goodsStandardEntity> standardList) {
        this.standardList = standardList;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getShopurl() {
        return shopurl;
    }

    public void setShopurl(String shopurl) {
        this.shopurl = shopurl;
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

    private String salestate;
    private String title;
    /**
     * Price, coin and transportprice are kept as text with no parsing or range check, so callers
     * must convert them and handle null or malformed values themselves.
     */
    private String price;
    private String logourl;
    private String coin;
    private String isself;
    private String redirecturl;
    private String des;
    private String conf;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }



    public String getTransportprice() {
        return transportprice;
    }

    public void setTransportprice(String transportprice) {
        this.transportprice = transportprice;
    }

    /**
     * Declared after its accessors; where a field declaration sits has no effect in Java, so this
     * field behaves like the ones at the top of the class.
     */
    private String transportprice;

}
