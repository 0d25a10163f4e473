/*
 * Base androidx Startup initializer with no dependencies. create logs, calls preInitialize, runs
 * initializeInternal only when needUserPrivacy is false, and returns a string built from its Java
 * class. Subclasses override these hooks and logTag.
 */
package com.zenbefen.android.lib_base.base

import android.content.Context
import androidx.startup.Initializer
import logging.AppLogger

abstract class BaseInitializer : Initializer<String> {

    var initialized = false
    open fun preInitialize(context: Context) {

    }

    open fun needUserPrivacy(): Boolean = false

    override fun dependencies(): List<Class<out Initializer<*>>> {
        AppLogger.debug("BaseInitializer, dependencies: ${logTag()}")
        return arrayListOf()
    }

    override fun create(context: Context): String {
        AppLogger.info("BaseInitializer, create ${logTag()}")
        preInitialize(context)
        if (!needUserPrivacy()) {
            initializeInternal(context)
        }
        return "${javaClass}: "
    }

    open fun onlyInitializeInMainProcess(): Boolean = true

    open fun initializeInternal(context: Context) {

    }

    open fun logTag(): String {
        return ""
    }
}
