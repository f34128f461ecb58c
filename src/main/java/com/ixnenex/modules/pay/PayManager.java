/*
 * Maps the chosen payment method to a BeeCloud channel string, then hands the order's title, id
 * and price, with the caller's callback, to BCPay.pay. init is empty, so pay works without calling
 * it first.
 */
package com.ixnenex.modules.pay;

import android.app.Activity;

import com.ixnenex.common.model.PayMethod;
import com.ixnenex.modules.pay.model.PayParam;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;

/**
 * Pays an order through BeeCloud, by Alipay or WeChat Pay.
 */
public class PayManager {
    private static final String CHANNEL_ALI = "ALI_APP";
    private static final String CHANNEL_WECHAT = "WX_APP";

    /**
     * The payment client keeps no state between payments, so there is nothing to set up.
     */
    public static void init(Activity activity) {
    }

    public static void pay(PayParam param, PayMethod method, Activity activity, BCCallback callback) {
        // Every method other than PAY_METHOD_WECHAT, null included, goes to the Alipay channel.
        String channel = method == PayMethod.PAY_METHOD_WECHAT ? CHANNEL_WECHAT : CHANNEL_ALI;
        BCPay.pay(activity, channel, param.getTitle(), param.getOrderId(), param.getPrice(), callback);
    }
}
