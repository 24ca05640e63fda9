/*
 * Sharing callbacks: toast and progress, plus results carrying a flag and a message; adding a
 * share also returns a code.
 */
package com.eldabex.client.interfaces;

/**
 * 分享接口
 */

public interface IShareView {
    void showToast(String content) ;
    void showProgress() ;
    void dissmissProgress() ;
    /** 返回信息 */
    void loadingResult(boolean bln, String flagMsg);
    /** 返回信息 */
    void AddingShareResult(boolean bln, String flagMsg, String code);

}
