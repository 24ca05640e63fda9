/*
 * Callbacks for mall goods: toast and progress control, a boolean outcome, a goods list, one
 * item's details, and its parameter list.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.GoodsDetailsEntity;
import com.eldabex.client.Entity.GoodsEntity;
import com.eldabex.client.Entity.ParameterEntity;

import java.util.List;

/**
 * 获取商家商品
 */

public interface IMallGoodsView {
    /**
     * These three are the same toast and progress calls that the other view interfaces declare.
     */
    void showToast(String content);
    void showProgress();
    void dissmissProgress();

    /** 返回信息 */
    void loadingResult(boolean bln);
    /** 返回一组信息 */
    void getResult(List<GoodsEntity> goodsEntityList);
    /** 返回单个信息 */
    void getGoodsDetailsResult(GoodsDetailsEntity goodsDetailsEntity);
    /** 返回参数列表 */
    void getConfListResult(List<ParameterEntity> parameterEntityList);

}
