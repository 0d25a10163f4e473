/*
 * ARouter injector for SplashActivity's @Autowired field. It copies the "urlScheme" string extra
 * into the activity and keeps the current value when extras are absent or hold no such key.
 */
package com.zenbefen.android.lib_architecture.splash

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SplashActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The target is cast unchecked, so any other type throws ClassCastException.
        with(target as SplashActivity) {
            // Bundle.getString falls back to the current value when the key is missing, and the
            // elvis covers a null extras bundle.
            urlScheme = intent.extras?.getString("urlScheme", urlScheme) ?: urlScheme
        }
    }
}
