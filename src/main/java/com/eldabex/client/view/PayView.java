/*
 * Callbacks a payment screen implements so the code driving it can hand over payment, check,
 * result, balance and money-detail data, and show progress and toast messages.
 */
package com.eldabex.client.view;

import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;

import java.util.List;

public interface PayView {
	public void loadingPayData(List<PayEntity> data);

	public void loadingCheckResult(boolean flag);

	public void loadingResult(boolean flag);
	
	public void loadingMoneyData(List<MoneyEntity> data);
	
	public void loadingMoneyDetailsData(List<MoneyDetailsEntity> data);

	public void showProgress();
	public void dissmissProgress();

	public void showToast(String tips);
}
