/*
 * Wraps a ComplainEntity with a selection flag that reads false until setCheck is called, and adds
 * no behaviour of its own.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

/**
 * 投诉选项实体类，可以判断是否选中
 */
public class ComplainChoiceEntity implements Serializable {
	private ComplainEntity entity;
	/** 投诉选项是否被选中 */
	private boolean isCheck;

	public ComplainEntity getEntity() {
		return entity;
	}

	public void setEntity(ComplainEntity entity) {
		this.entity = entity;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
