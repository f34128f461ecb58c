/*
 * Mutable bean that is filled through setters before PayManager.pay reads its title, order id and
 * price. An unset price stays 0 and unset strings stay null.
 */
package com.ixnenex.modules.pay.model;

/**
 * One payment: the order it pays, its title, and its price in fen (分).
 */
public class PayParam {
    private String orderId;
    private String title;
    private int price;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
