/*
 * Holds five int counters named by ddzt suffixes, each only stored and returned.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

//订单状态数量
public class OrderStatusNumEntity implements Serializable{

	 /**
	  * Being primitive ints, the counters default to 0 rather than null, so an unset counter reads
	  * the same as a count of zero.
	  */
	 private int ddzt23;
	 private int ddzt5;
	 private int ddzt4;
	 private int ddzt7;
	 private int ddzt6;
	 
	public int getDdzt23() {
		return ddzt23;
	}
	public void setDdzt23(int ddzt23) {
		this.ddzt23 = ddzt23;
	}
	public int getDdzt5() {
		return ddzt5;
	}
	public void setDdzt5(int ddzt5) {
		this.ddzt5 = ddzt5;
	}
	public int getDdzt4() {
		return ddzt4;
	}
	public void setDdzt4(int ddzt4) {
		this.ddzt4 = ddzt4;
	}
	public int getDdzt7() {
		return ddzt7;
	}
	public void setDdzt7(int ddzt7) {
		this.ddzt7 = ddzt7;
	}
	public int getDdzt6() {
		return ddzt6;
	}
	public void setDdzt6(int ddzt6) {
		this.ddzt6 = ddzt6;
	}
	 
	 
	
}
