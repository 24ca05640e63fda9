package com.eldabex.client.view;

/**
 * 上传费用单、箱号照片等并更新订单状态
 */
public interface IUpdateStateView {
    /** 显示提示 */
    void showToast(String content);
    /** 显示进度框 */
    void showProgress();
    /** 销毁进度框 */
    void dissmissProgress();

    /** 上传或更新的结果 */
    void loadingResult(boolean result);

    /** 上传箱号的结果（随后还会收到 loadingResult） */
    void afterUploadContainerno(boolean result);
}
