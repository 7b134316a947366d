package com.mivonia.xinpartymember.model2;

/**
 * Reply to placing a WeChat Pay order: orderInfo is the signed pay order handed to the pay service.
 */
public class XNWxpayModel extends XNBaseModel {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
