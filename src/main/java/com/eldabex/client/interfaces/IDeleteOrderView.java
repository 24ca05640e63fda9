package com.eldabex.client.interfaces;

/**
 * 删除订单接口
 */

public interface IDeleteOrderView {
    /**获取要删除的订单ID*/
    void deleteOrder(String orderID);
}
