package com.eldabex.client.interfaces;

/**
 * 删除预约商品订单接口
 */

public interface IDeleteGorderView {
    /** 获取要删除的订单ID */
    void deleteGorder(String gorderID,String orderID);
}
