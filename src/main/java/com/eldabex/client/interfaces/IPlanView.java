/*
 * Callbacks for a plan screen: toast and progress control, a list of order entities, and a boolean
 * result.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.DaiJieDanEntity;

import java.util.List;

public interface IPlanView {
    void showToast(String content) ;
    void showProgress() ;
    void dissmissProgress() ;
    void loadingData(List<DaiJieDanEntity> list) ;
    /** 加载数据 */
    void loadingResult(boolean bln) ;
}
