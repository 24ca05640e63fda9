/*
 * Callbacks for fetching recharge results: toast and progress control, a boolean outcome, and the
 * list of payment records.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.PayHasEntity;

import java.util.List;

/**
 * 获取充值结果
 */

public interface IPayHasView {
    void showToast(String content);
    void showProgress();
    void dissmissProgress();
    /** 返回信息 */
    void loadingResult(boolean bln) ;
    /** 加载支付结果 */
    void loadingPayData(List<PayHasEntity> list) ;
}
