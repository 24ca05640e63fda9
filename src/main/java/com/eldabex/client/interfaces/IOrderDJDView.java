/*
 * Order screen callbacks; loadingData is overloaded, and one form also passes an int ddzt
 * alongside the entity list.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.DaiJieDanEntity;

import java.util.List;

/**
 * 获取订单界面
 */

public interface IOrderDJDView {
    void showToast(String content) ;
    void showProgress() ;
    void dissmissProgress() ;
    void loadingData(List<DaiJieDanEntity> entities, int ddzt) ;
    void loadingData(List<DaiJieDanEntity> entities) ;
    void loadingResult(boolean bln) ;
}
