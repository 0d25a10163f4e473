package com.zenbefen.android.factory;

import android.app.Activity;

import com.zenbefen.android.factory.alipay.Keys;

import payment.PaySdk;

/** Alipay through the payment stand-in (payment.PaySdk), which answers unpaid. */
public class AliPayUtil {
    public interface AlipayCallBack {
        void payResultListener(String result);
    }

    public void goAlipay(final Activity activity, String title, String brief, String price, String orderId,
                         String callbackUrl, final AlipayCallBack callBack) {
        String order = "partner=" + Keys.DEFAULT_PARTNER + "&seller_id=" + Keys.DEFAULT_SELLER + "&out_trade_no=" + orderId
                + "&subject=" + title + "&body=" + brief + "&total_fee=" + price + "&notify_url=" + callbackUrl;
        PaySdk.INSTANCE.pay("alipay", order, r -> {
            // the SDK's answer for an order left unpaid (the user backed out)
            final String result = "resultStatus={6001};memo={" + r + "};result={}";
            activity.runOnUiThread(() -> callBack.payResultListener(result));
            return kotlin.Unit.INSTANCE;
        });
    }
}
