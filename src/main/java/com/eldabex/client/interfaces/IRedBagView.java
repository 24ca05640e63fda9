/*
 * Red packet callbacks: toast and progress, a result with a flag, a count string and a message,
 * and a list with a count string.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.GuibiEntity;

import java.util.List;

/**
 * 获取红包信息
 */

public interface IRedBagView {
    void showToast(String content) ;
    void showProgress() ;
    void dissmissProgress() ;
    /** 返回信息 */
    void loadingResult(boolean bln,String num,String msg);
    /** 返回信息 */
    void loadingGuibiResult(List<GuibiEntity> guibiEntityList,String num);

}
