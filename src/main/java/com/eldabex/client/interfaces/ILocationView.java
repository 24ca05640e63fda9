/*
 * Callbacks reporting postage and goods fee, each as a success flag plus an amount string, along
 * with a current-city flag and free-coupon details.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.CouponFreeEntity;

/**
 * 返回邮费和商品费用
 */

public interface ILocationView {
    /**
     * 获取邮费
     */
    void loadingQueryYfResult(boolean bln, String money);

    /**
     * 获取商品费用
     */
    void loadingQueryMtfResult(boolean bln, String money);

    /**
     * 获取当前城市
     */
    void loadingStringResult(String flag);

    void queryCouponFreeResult(CouponFreeEntity couponFreeEntity);

}
