package com.eldabex.client.interfaces;

/**
 * 基类接口
 */

public interface IBaseView {
    /** 显示提示 */
    void showToast(String content);
    /** 显示进度框 */
    void showProgress();
    /** 销毁进度框 */
    void dissmissProgress();

    /** 加载订单数据 */
    void loadingResult(int num);

}
