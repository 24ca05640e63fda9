/*
 * Callbacks for order-taking status: toast and progress, boolean results for save, modify and
 * commit, and a status load carrying fzry.
 */
package com.eldabex.client.interfaces;

/**
 * 获取可接单状态
 */
public interface IStatusView {
    void showToast(String content);
    void showProgress();
    void dissmissProgress();
    /** 返回信息 */
    void saveResult(boolean bln);
    /** 返回信息 */
    void modifyResult(boolean bln);
    /** 返回信息 */
    void commitResult(boolean bln,String flagMsg);
    /** 返回信息 */
    void loadingStatusResult(boolean bln,int fzry,boolean flag);
}
