/*
 * Callbacks for recharge: toast and progress control, the balance as a string, the list of
 * recharge amounts, and the list of recharge records.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.RechargeEntity;
import com.eldabex.client.Entity.RechargeMoneyEntity;

import java.util.List;

/**
 * 获取充值信息
 */

public interface IRechargeView {
    void showToast(String content) ;
    void showProgress() ;
    void dissmissProgress() ;
    /** 返回信息 */
    void loadingYEResult(String string) ;
    /** 返回信息 */
    void loadingRechargeMoneyResult(List<RechargeMoneyEntity> list) ;
    /** 返回信息 */
    void loadingRechargeResult(List<RechargeEntity> list);

}
