package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.Entity.OrderStatusNumEntity;

import java.util.List;

/** 获取待接单界面 */
public interface IDaiJieDanView {
    /**
     * 显示提示
     */
    void showToast(String content) ;
    /**
     * 显示进度框
     */
    void showProgress() ;
    /**
     * 销毁进度框
     */
    void dissmissProgress() ;
    /**
     * 加载数据
     */
    void loadingData(List<OrderDJDEntity> list) ;
    /**
     * 加载数据
     */
    void loadingResult(boolean bln) ;

    /** 加载数据 */
    void loadingNewData(List<OrderDJDEntity> orderDJDEntitylist,OrderStatusNumEntity entity);
}
