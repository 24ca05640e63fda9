/*
 * Callbacks for the mall address screen: toast and progress, a boolean outcome where true means
 * success, and the address list.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.AddressEntity;

import java.util.List;

/**
 * 返回信息
 */
public interface IMallAddrView {
    void showToast(String content);

    void showProgress();

    void dissmissProgress();

    /**
     * 返回信息
     *
     * @param bln true成功，false失败
     */
    void loadingResult(boolean bln);

    /**
     * 返回数据
     */
    void getAddressEntityResult(List<AddressEntity> list);



}
