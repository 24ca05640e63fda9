/*
 * Callbacks for mall orders, covering list and detail loading, order confirmation, a payment
 * status check, and WeChat Pay or Alipay order entities. Depending on the step, implementers
 * receive a list, a single detail entity, a flag with a string, an int flag, or a payment order
 * entity.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.GorderDetailsEntity;
import com.eldabex.client.Entity.GorderEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;

import java.util.List;

/**
 * 获取商城订单
 */

public interface IMallGorderView {
    void showToast(String content);
    void showProgress();
    void dissmissProgress();
    /** 返回信息 */
    void loadingResult(boolean bln);
    /** 返回一组信息 */
    void getResult(List<GorderEntity> goodsEntityList);
    /** 返回单个信息 */
    void getGorderDetailsResult(GorderDetailsEntity gorderDetailsEntity);
    /** 返回信息 */
    void loadingSureOrderResult(boolean bln, String srings);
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
    void loadingZFBResult(ZFBOrderEntity zfbOrderEntity);
}
