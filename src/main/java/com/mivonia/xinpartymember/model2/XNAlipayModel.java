package com.mivonia.xinpartymember.model2;

/**
 * Reply to placing an Alipay order: orderInfo is the signed pay order handed to the pay service.
 */
public class XNAlipayModel extends XNBaseModel {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
