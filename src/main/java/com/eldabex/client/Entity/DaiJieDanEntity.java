/*
 * Serializable holder for one order's fields: positions, dates, cargo and container details,
 * contacts, fees and assignment data, each behind a getter and setter pair. Every accessor stores
 * or returns its field unchanged except getGxbh, which turns the container-type code into a
 * display label on read. Nothing is validated or defaulted, so int and double fields read 0 and
 * String fields read null until their setter runs. toString joins most fields by their raw stored
 * values, so it shows the gxbh code rather than the label.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

public class DaiJieDanEntity implements Serializable {
	/**
	 * Fixed serialization version: keeping it unchanged lets streams written earlier still be read
	 * after compatible edits, while changing it makes reading those older streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -6800562188709222547L;

	/**
	 * Kept as an int here, while EvaluateEntity holds a field of the same name as a String, so
	 * values passed between the two need converting.
	 */
	private int sfst;
	/** 是否派柜 **/
	private int sfpg;
	/** 起点位置 经纬度信息 **/
	private String qdwz;
	/** 备注 **/
	private String remark;
	/** 发布时间 **/
	private String fbsj;
	/** 订单时间 **/
	private String ddsj;
	/** 要求到达日期 **/
	private String arrivedate;
	/** 要求到达时间 **/
	private String arrivetime;
	/** 货物名称 **/
	private String hwmc;
	/** 柜型编号，1:20尺柜，2:40尺柜，3:TANK柜，4:40HC，5:45尺柜 **/
	private String gxbh;
	/** 数量 **/
	private int sl;
	/** 重量 **/
	private String zl;
	/** 公司名称 **/
	private String companyname;
	/** 下单人地址 **/
	private String orderaddress;
	/** 联系人 **/
	private String lxr;
	/** 电话号码 **/
	private String dhhm;
	/** 终点位置 经纬度信息 **/
	private String zdwz;
	/** 发票类型 **/
	private String invoicetype;
	/** 发布人 **/
	private String fbr;
	/**
	 * Like the other int fields here, any int is accepted, and 0 is also what an instance reports
	 * before the setter runs.
	 */
	private int sfsj;
	/** 订单附件 **/
	private String ddfj;
	private String sjhm;
	/** 数量 **/
	private int number;
	/** 是否是危化品 **/
	private int dangerous;
	/** 订单状态 **/
	private String ddzt;
	/** 是否分票 **/
	private int sffp;
	/** 邮箱 **/
	private String email;
	/** 运费 **/
	private double yfje;
	/**
	 * bdf and mtf are doubles alongside yfje; no total is computed in this class, so any sum of
	 * the three is left to callers.
	 */
	private double bdf;
	private double mtf;
	/** 订单ID **/
	private String ddid;
	/**
	 * Held as an int, so a fractional volume cannot be stored here.
	 */
	private int volume;

	/** 柜号 **/
	private String containerno;
	/**
	 * containerowner and ownername are independent Strings; neither setter updates the other.
	 */
	private String containerowner;
	private String ownername;
	private String loadingtype;
	private String jdrid;
	/** 封号 **/
	private String sealno;
	/** 提单号 **/
	private String billofladingno;
	/**
	 * These sit beside containerno and sealno with no link kept between the pairs; each is set and
	 * read on its own.
	 */
	private String othercontainerno;
	private String othersealno;
	/**
	 * A bare int with no mapping to labels, unlike gxbh.
	 */
	private int billstatus;
	private String xm;
	/** 车牌 **/
	private String cph;
	private String account;
	/** 代接单距离 **/
	private String distance;
	/**
	 * qdlocation, zdlocation and addrlocation are separate from qdwz and zdwz, so setting one
	 * leaves its counterpart unchanged.
	 */
	private String qdlocation;
	private String zdlocation;
	private String addrlocation;
	private String portid;

	/**
	 * amount's accessors come before its declaration, which Java allows for fields used inside
	 * methods; amount is a String while yfje, bdf and mtf are doubles.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	private String amount;


	/**
	 * ccid follows the same layout as amount, with the field declared below its accessors.
	 */
	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	private String ccid;

	public String getQdlocation() {
		return qdlocation;
	}

	public void setQdlocation(String qdlocation) {
		this.qdlocation = qdlocation;
	}

	public String getZdlocation() {
		return zdlocation;
	}

	public void setZdlocation(String zdlocation) {
		this.zdlocation = zdlocation;
	}

	public String getAddrlocation() {
		return addrlocation;
	}

	public void setAddrlocation(String addrlocation) {
		this.addrlocation = addrlocation;
	}
	/**
	 * distance is kept as text, so any numeric parsing or unit handling is left to callers.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	public int getSfpg() {
		return sfpg;
	}

	public void setSfpg(int sfpg) {
		this.sfpg = sfpg;
	}

	public String getOthercontainerno() {
		return othercontainerno;
	}

	public void setOthercontainerno(String othercontainerno) {
		this.othercontainerno = othercontainerno;
	}

	public String getOthersealno() {
		return othersealno;
	}

	public void setOthersealno(String othersealno) {
		this.othersealno = othersealno;
	}

	public String getBillofladingno() {
		return billofladingno;
	}

	public void setBillofladingno(String billofladingno) {
		this.billofladingno = billofladingno;
	}

	public String getSealno() {
		return sealno;
	}

	public void setSealno(String sealno) {
		this.sealno = sealno;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getCph() {
		return cph;
	}

	public void setCph(String cph) {
		this.cph = cph;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * setOwnername and setOwnerName both assign ownername, so either spelling has the same effect
	 * and the last call wins.
	 */
	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}

	public String getOwnername() {
		return ownername;
	}

	public void setOwnerName(String ownername) {
		this.ownername = ownername;
	}

	public String getLoadingtype() {
		return loadingtype;
	}

	public void setLoadingtype(String loadingtype) {
		this.loadingtype = loadingtype;
	}

	public int getSfst() {
		return sfst;
	}

	public void setSfst(int sfst) {
		this.sfst = sfst;
	}

	public double getBdf() {
		return bdf;
	}

	public void setBdf(double bdf) {
		this.bdf = bdf;
	}

	public double getMtf() {
		return mtf;
	}

	public void setMtf(double mtf) {
		this.mtf = mtf;
	}

	public String getQdwz() {
		return qdwz;
	}

	public void setQdwz(String qdwz) {
		this.qdwz = qdwz;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFbsj() {
		return fbsj;
	}

	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}

	public String getDdsj() {
		return ddsj;
	}

	public void setDdsj(String ddsj) {
		this.ddsj = ddsj;
	}

	public String getArrivedate() {
		return arrivedate;
	}

	public void setArrivedate(String arrivedate) {
		this.arrivedate = arrivedate;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public String getHwmc() {
		return hwmc;
	}

	public void setHwmc(String hwmc) {
		this.hwmc = hwmc;
	}

	/**
	 * Getter and setter are not inverse. Example: after setGxbh("2") this returns 40尺柜, and
	 * passing that result back into setGxbh stores the label instead of the code.
	 */
	public String getGxbh() {
		// Calling equals on the literal keeps a null gxbh from throwing; null just falls through
		// to the last branch.
		if("1".equals(gxbh)) {
			return "20尺柜";
		}else if("2".equals(gxbh)) {
			return "40尺柜";
		}else if("3".equals(gxbh)) {
			return "TANK柜";
		}else if("4".equals(gxbh)) {
			return "40HC";
		}else if("5".equals(gxbh)) {
			return "45尺柜";
		}else {
			// Unknown codes, labels and null come back as stored; for example "6" returns "6".
			return gxbh;
		}
	}

	/**
	 * Stores the raw value with no mapping or check; the translation happens only when getGxbh
	 * reads it.
	 */
	public void setGxbh(String gxbh) {
		this.gxbh = gxbh;
	}

	public int getSl() {
		return sl;
	}

	/**
	 * Writes only sl; the separate number field with the same description is untouched, so the two
	 * can differ.
	 */
	public void setSl(int sl) {
		this.sl = sl;
	}

	public String getZl() {
		return zl;
	}

	public void setZl(String zl) {
		this.zl = zl;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getOrderaddress() {
		return orderaddress;
	}

	public void setOrderaddress(String orderaddress) {
		this.orderaddress = orderaddress;
	}

	public String getLxr() {
		return lxr;
	}

	public void setLxr(String lxr) {
		this.lxr = lxr;
	}

	public String getDhhm() {
		return dhhm;
	}

	public void setDhhm(String dhhm) {
		this.dhhm = dhhm;
	}

	public String getZdwz() {
		return zdwz;
	}

	public void setZdwz(String zdwz) {
		this.zdwz = zdwz;
	}

	public String getInvoicetype() {
		return invoicetype;
	}

	public void setInvoicetype(String invoicetype) {
		this.invoicetype = invoicetype;
	}

	public String getFbr() {
		return fbr;
	}

	public void setFbr(String fbr) {
		this.fbr = fbr;
	}

	public int getSfsj() {
		return sfsj;
	}

	public void setSfsj(int sfsj) {
		this.sfsj = sfsj;
	}

	public String getDdfj() {
		return ddfj;
	}

	public void setDdfj(String ddfj) {
		this.ddfj = ddfj;
	}

	public String getSjhm() {
		return sjhm;
	}

	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getDangerous() {
		return dangerous;
	}

	public void setDangerous(int dangerous) {
		this.dangerous = dangerous;
	}

	public String getDdzt() {
		return ddzt;
	}

	public void setDdzt(String ddzt) {
		this.ddzt = ddzt;
	}

	public int getSffp() {
		return sffp;
	}

	public void setSffp(int sffp) {
		this.sffp = sffp;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns the stored double with no rounding, so display formatting is up to callers.
	 */
	public double getYfje() {
		return yfje;
	}

	public void setYfje(double yfje) {
		this.yfje = yfje;
	}

	public String getDdid() {
		return ddid;
	}

	public void setDdid(String ddid) {
		this.ddid = ddid;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public String getContainerno() {
		return containerno;
	}

	public void setContainerno(String containerno) {
		this.containerno = containerno;
	}

	public String getContainerowner() {
		return containerowner;
	}

	public void setContainerowner(String containerowner) {
		this.containerowner = containerowner;
	}

	public String getJdrid() {
		return jdrid;
	}

	public void setJdrid(String jdrid) {
		this.jdrid = jdrid;
	}

	public int getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(int billstatus) {
		this.billstatus = billstatus;
	}

	public String getPortid() {
		return portid;
	}

	public void setPortid(String portid) {
		this.portid = portid;
	}

	/**
	 * Built by plain concatenation, so null fields print as null and gxbh appears as its raw code,
	 * not the label getGxbh returns.
	 */
	@Override
	public String toString() {
		return "DaiJieDanEntity [sfst=" + sfst + ", sfpg=" + sfpg + ", qdwz="
				+ qdwz + ", remark=" + remark + ", fbsj=" + fbsj + ", ddsj="
				+ ddsj + ", arrivedate=" + arrivedate + ", arrivetime="
				+ arrivetime + ", hwmc=" + hwmc + ", gxbh=" + gxbh + ", sl="
				+ sl + ", zl=" + zl + ", companyname=" + companyname
				+ ", orderaddress=" + orderaddress + ", lxr=" + lxr + ", dhhm="
				+ dhhm + ", zdwz=" + zdwz + ", invoicetype=" + invoicetype
				+ ", fbr=" + fbr + ", sfsj=" + sfsj + ", ddfj=" + ddfj
				+ ", sjhm=" + sjhm + ", number=" + number + ", dangerous="
				+ dangerous + ", ddzt=" + ddzt + ", sffp=" + sffp + ", email="
				+ email + ", yfje=" + yfje + ", bdf=" + bdf + ", mtf=" + mtf
				+ ", ddid=" + ddid + ", volume=" + volume + ", containerno="
				+ containerno + ", containerowner=" + containerowner
				+ ", ownername=" + ownername + ", loadingtype=" + loadingtype
				+ ", jdrid=" + jdrid + ", sealno=" + sealno
				+ ", billofladingno=" + billofladingno + ", othercontainerno="
				+ othercontainerno + ", othersealno=" + othersealno
				+ ", billstatus=" + billstatus + ", xm=" + xm + ", cph=" + cph
				+ ", account=" + account + ", distance=" + distance
				+ ", qdlocation=" + qdlocation + ", zdlocation=" + zdlocation
				+ ", addrlocation=" + addrlocation + "]";
	}
}
