/*
 * Callbacks for the recharge and balance screens: toast, two progress variants, dismissal, and a
 * boolean outcome. Data arrives as a balance string, lists of recharge options, balance details
 * and money details, an int status from the recharge check, and WeChat Pay or Alipay order
 * entities.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;

import java.util.List;

/**
 * 获取充值信息
 */

public interface IPayView {
    void showToast(String content) ;
    /**
     * This overload takes a message string for the progress display.
     */
    void showProgress(String str) ;
    void showProgress() ;
    void dissmissProgress() ;
    /** 返回信息 */
    void loadingResult(boolean bln);
    /** 返回信息 */
    void loadingYEResult(String string) ;
    /** 加载充值列表 */
    void loadingPayData(List<PayEntity> list) ;
    /** 加载余额明细 */
    void loadingMoneyData(List<MoneyEntity> list) ;
    /** 加载充值结果 */
    void loadingMoneyDetailsData(List<MoneyDetailsEntity> list);
    /** 加载查询充值结果 */
    void loadingCheckResult(int flag);
    /**
     * 加载数据
     *
     * @param wxOrderEntity 微信订单
     */
    void loadingWXResult(WXOrderEntity wxOrderEntity);
    /**
     * 加载数据
     *
     * @param zfbOrderEntity 支付宝订单
     */
    void loadingZFBResult(ZFBOrderEntity zfbOrderEntity) ;

}
