package com.eldabex.client.Entity;

import java.util.List;

/**
 * Details of one mall order, filled by JsonParser.GorderDetailsPraser.
 */
public class GorderDetailsEntity {
	private String gorderid;
	private String amount;
	private String price;
	private String coin;
	private String transportprice;
	private String isself;
	private String status;
	private String createtime;
	private String receipt;
	private String receipttitle;
	private String transport;
	private String addr;
	private String addrdetail;
	private String name;
	private String phone;
	private String code;
	private String shopname;
	private String shopurl;
	private String shopaddr;
	private String title;
	private String logourl;
	private String originalprice;
	private List<goodsStandardEntity> standardList;

	public String getGorderid() {
		return gorderid;
	}

	public void setGorderid(String gorderid) {
		this.gorderid = gorderid;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getTransportprice() {
		return transportprice;
	}

	public void setTransportprice(String transportprice) {
		this.transportprice = transportprice;
	}

	public String getIsself() {
		return isself;
	}

	public void setIsself(String isself) {
		this.isself = isself;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getReceipttitle() {
		return receipttitle;
	}

	public void setReceipttitle(String receipttitle) {
		this.receipttitle = receipttitle;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddrdetail() {
		return addrdetail;
	}

	public void setAddrdetail(String addrdetail) {
		this.addrdetail = addrdetail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopurl() {
		return shopurl;
	}

	public void setShopurl(String shopurl) {
		this.shopurl = shopurl;
	}

	public String getShopaddr() {
		return shopaddr;
	}

	public void setShopaddr(String shopaddr) {
		this.shopaddr = shopaddr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public String getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}

	public List<goodsStandardEntity> getStandardList() {
		return standardList;
	}

	public void setStandardList(List<goodsStandardEntity> standardList) {
		this.standardList = standardList;
	}
}
