/*
 * An immutable plan record built once with its product id, name and price, with only getters after
 * that.
 */
package com.ixnenex.cardreamsdk.model;

/**
 * One membership plan offered for sale: product id, display name and price.
 */
public class CDVipSetInfo {
    private String productId;
    private String name;
    /**
     * Held as a float, so a price such as 0.1 is stored approximately.
     */
    private float price;

    public CDVipSetInfo(String productId, String name, float price){
        super();
        this.productId = productId;
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }
}
