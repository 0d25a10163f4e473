/*
 * Copies the two route parameters from the activity's intent extras into NewsDetailActivity's
 * fields. Each field keeps its current value when there are no extras or the key is absent.
 */
package com.zenbefen.android.mod_newsdetail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 为 NewsDetailActivity 注入 @Autowired 参数
 */
class `NewsDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any target that is not a NewsDetailActivity.
        val substitute = target as NewsDetailActivity
        substitute.customParameter = if (substitute.intent.extras == null) substitute.customParameter else substitute.intent.extras!!.getString("hmas_page_custom_parameter", substitute.customParameter)
        substitute.pageSign = if (substitute.intent.extras == null) substitute.pageSign else substitute.intent.extras!!.getString("hmas_page_sign", substitute.pageSign)
    }
}
