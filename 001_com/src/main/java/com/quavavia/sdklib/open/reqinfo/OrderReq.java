/*
 * Mutable, serializable holder for one game order, filled through setters with no validation;
 * strings start as null and the amount as 0 until set.
 */
package com.quavavia.sdklib.open.reqinfo;

import java.io.Serializable;

/**
 * The game's order, handed to LLSDK.pay.
 */
public class OrderReq implements Serializable {
    // 游戏订单号
    private String cpOrder;
    // 金额，单位分
    private int amount;
    // 商品名称
    private String orderDesc;
    // 透传信息
    private String cpInfo;
    private String itemId;

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Stores any int, including zero or negative values; nothing in this class checks it.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    /**
     * Returned exactly as the game set it; this class neither parses nor encodes the pass-through
     * value.
     */
    public String getCpInfo() {
        return cpInfo;
    }

    public void setCpInfo(String cpInfo) {
        this.cpInfo = cpInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
