/*
 * Callbacks for electronic receipt images: toast, progress, a list of image URL strings, and a
 * boolean result.
 */
package com.eldabex.client.interfaces;

import java.util.List;

/**
 * 获取电子单据接口
 */

public interface IOrderimageview {
    void showToast(String content);
    void showProgress() ;
    void dissmissProgress() ;
    /**
     * 加载图片操作
     */
    void loadingData(List<String> urls) ;
    /** 返回信息 */
    void loadingResult(boolean bln);
}
