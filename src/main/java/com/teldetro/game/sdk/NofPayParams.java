/*
 * Holds one payment order's parameters as the game sets them. Only the order ID, price, product
 * name and server ID can be read back. The order ID has no setter of its own and is taken from the
 * extension JSON.
 */
package com.teldetro.game.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数，游戏订单号取自扩展字段的 order_id
 */
public class NofPayParams {

    private int buyNum;
    private int coinNum;
    private String extension;
    private String orderID;
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private int vip;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    // 扩展字段为 json 对象字符串，其中 order_id 是游戏自己的订单号
    public void setExtension(String extension) {
        // The raw extension string is kept even when it fails to parse.
        this.extension = extension;
        try {
            // optString with a null fallback leaves orderID null when the key is missing. For
            // example {"order_id":"A1"} gives A1, and {} gives null.
            this.orderID = new JSONObject(extension).optString("order_id", null);
        } catch (JSONException e) {
            // Text that is not a JSON object clears any earlier order ID rather than keeping it.
            this.orderID = null;
        }
    }

    public String getOrderID() {
        return orderID;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
