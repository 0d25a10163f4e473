package com.zenbefen.android.factory.unionpay;

import android.content.Context;
import android.content.Intent;

import com.zenbefen.android.util.CustomToast;

import payment.PaySdk;

/** UnionPay through the payment stand-in (payment.PaySdk), which answers unpaid. */
public class UnionpayUtil {
    private final Context context;

    private UnionpayUtil(Context context) {
        this.context = context;
    }

    public static UnionpayUtil getInstance(Context context) {
        return new UnionpayUtil(context);
    }

    public void goUnionpay(String param) {
        PaySdk.INSTANCE.pay("unionpay", param, r -> {
            CustomToast.showToast(context, "支付失败");
            return kotlin.Unit.INSTANCE;
        });
    }

    /** The pay screen's result ("pay_result": success, fail or cancel) shown as a toast. */
    public void handleUnionpayBack(Intent data, Object unused) {
        if (data == null || data.getStringExtra("pay_result") == null) return;
        String r = data.getStringExtra("pay_result");
        CustomToast.showToast(context, "success".equalsIgnoreCase(r) ? "支付成功" : "cancel".equalsIgnoreCase(r) ? "取消操作" : "支付失败");
    }
}
