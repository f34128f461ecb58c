/*
 * Holds one order record as plain mutable fields. The constructor fills every field at once, and
 * each getter or setter reads or replaces one field with no checks. Nothing here validates the
 * order type against the three constants or parses the time strings, so callers own those rules.
 */
package com.ixnenex.cardreamsdk.model;

public class CDOrderInfo {
    /**
     * These are the values meant for orderType, but neither the constructor nor setOrderType
     * limits orderType to them.
     */
    public static final int ORDERTYPE_VIP   = 0;
    public static final int ORDERTYPE_MUSIC = 1;
    public static final int ORDERTYPE_ALBUM = 2;
    
    private String orderId;
    /**
     * Stored as a float, so amounts carry float rounding; for example, 0.1f is not exactly one
     * tenth.
     */
    private float price;
    private String title;
    private String createTime;
    private String updateTime;
    private int status;
    private String clientIp;
    private String userId;
    private String extra;
    private int orderType;
    
    /**
     * The fourth argument, type, is stored in orderType, which is out of step with the field
     * order, so positional callers must pass it right after the title.
     */
    public CDOrderInfo(String orderId, float price, String title, int type, String createTime, String updateTime,
            int status, String clientIp, String userId, String extra){
        super();
        this.orderId = orderId;
        this.price = price;
        this.title = title;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.status = status;
        this.clientIp = clientIp;
        this.userId = userId;
        this.extra = extra;
        this.orderType = type;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public float getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
