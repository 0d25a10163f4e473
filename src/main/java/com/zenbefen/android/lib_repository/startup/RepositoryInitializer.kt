package com.zenbefen.android.lib_repository.startup

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.alibaba.android.arouter.launcher.ARouter

/** The root of the start-up graph: the router that every screen and service is reached through. */
class RepositoryInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        ARouter.init(context.applicationContext as Application)
        return true
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> = mutableListOf()
}
