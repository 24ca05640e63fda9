package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.EvaluateEntity;

/**
 * 评价接口
 */

public interface IEvaluateView {
    /** 显示提示 */
    void showToast(String content);
    /** 显示进度框 */
    void showProgress();
    /** 销毁进度框 */
    void dissmissProgress();
    /** 返回信息 */
    void loadingResult(boolean bln);
    /** 加载数据 */
    void loadingDataResult(EvaluateEntity evaluateEntity);
}
