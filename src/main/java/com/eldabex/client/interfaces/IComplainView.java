/*
 * Callbacks for a complaints screen: toast and progress control, a boolean outcome, and the loaded
 * complaint list. By its own doc, loadingResult's true means failure.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.ComplainEntity;

import java.util.List;

public interface IComplainView {
    /**
     * 显示提示
     */
    void showToast(String content);

    /**
     * 显示进度框
     */
    void showProgress();

    /**
     * 销毁进度框
     */
    void dissmissProgress();

    /**
     * 返回信息
     *
     * @param bln true失败，false成功
     */
    void loadingResult(boolean bln);

    /**
     * 加载数据
     */
    void loadingListResult(List<ComplainEntity> list);
}
