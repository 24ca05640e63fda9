package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.CouponEntity;

import java.util.List;

/**
 * 优惠券
 */

public interface ICouponView {
    /** 显示提示 */
    void showToast(String content);
    /** 显示进度框 */
    void showProgress();
    /** 销毁进度框 */
    void dissmissProgress();
    /** 返回信息 */
    void loadingResult(boolean bln);
    /** 加载数据 */
    void loadingData(List<CouponEntity> couponEntities);


}
