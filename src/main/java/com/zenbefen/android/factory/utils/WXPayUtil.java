package com.zenbefen.android.factory.utils;

import android.content.Context;

import com.zenbefen.android.util.CustomToast;

import payment.PaySdk;

/** WeChat Pay through the payment stand-in (payment.PaySdk): the unpaid answer is shown. */
public class WXPayUtil {
    private final Context context;

    public WXPayUtil(Context context) {
        this.context = context;
    }

    public void goWXPay(String param) {
        PaySdk.INSTANCE.pay("weixin", param, r -> {
            CustomToast.showToast(context, "支付失败");
            return kotlin.Unit.INSTANCE;
        });
    }
}
