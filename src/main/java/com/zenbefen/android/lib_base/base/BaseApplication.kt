/*
 * Application that, while its base context is attached, builds the BaseInitializer objects named
 * by meta-data keys on the StartUpService manifest entry and runs their preInitialize. In onCreate
 * it creates the activity list and may run InitializerQueue. It also registers lifecycle callbacks
 * that add activities on creation, remove them on destruction and report each resumed one to
 * ActivityManager. The finishing helpers work on that same list.
 */
package com.zenbefen.android.lib_base.base

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.zenbefen.android.lib_architecture.framework.AppFramework
import initqueue.InitializerQueue
import logging.AppLogger
import xc.WindowUtils
import zc.ActivityCleaner
import java.util.Collections
import java.util.LinkedList

open class BaseApplication : Application() {

    val tag = "BaseApplication"

    val initializers: MutableList<BaseInitializer> = ArrayList()

    lateinit var activities: MutableList<Activity>

    fun loadInitializer(className: String) {
        try {
            val clazz = Class.forName(className)
            // The first Kotlin constructor is called with no arguments, so each listed class needs
            // one that takes none. Any exception, such as a missing class or one that is not a
            // BaseInitializer, is logged and that key is skipped.
            val initializer = clazz.kotlin.constructors.first().call() as BaseInitializer

            initializer.preInitialize(this)
            initializers.add(initializer)
        } catch (e: Exception) {
            AppLogger.error(tag, e)
        }
    }

    override fun attachBaseContext(base: Context?) {
        // This is assigned before the initializers load, so preInitialize code can already read
        // BaseApplication.application.
        application = this
        super.attachBaseContext(base)

        base?.let {
            val componentName = ComponentName(it, StartUpService::class.java)
            // getServiceInfo throws if StartUpService is not declared in the manifest. Only the
            // meta-data keys are used, as class names; their values are ignored.
            val serviceInfo = it.packageManager.getServiceInfo(
                componentName,
                PackageManager.GET_META_DATA
            )
            serviceInfo.metaData?.keySet()?.forEach {
                // 加载配置的 Initializer
                loadInitializer(it)
            }
        }
    }

    fun backToHomeActivity() {
        // Walks from the newest activity down to index 1 and stops at the first whose
        // localClassName equals the home name. For example, [A, Home, B, C] finishes and removes
        // C, then B. Index 0 is never touched, even when nothing matches.
        for (i in activities.size - 1 downTo 1) {
            val activity = activities[i]
            if (activity.localClassName == "com.zenbefen.android.mod_home.activity.HomeActivity") {
                break
            } else {
                if (!activity.isFinishing) {
                    activity.finish()
                }
                ActivityCleaner.clean(activity)
                activities.remove(activity)
            }
        }
    }

    fun finishAllSecondActivity() {
        // Unlike backToHomeActivity, this finishes every tracked activity, including the first,
        // before clearing the list.
        for (activity in activities) {
            activity.finish()
            ActivityCleaner.clean(activity)
        }
        activities.clear()
    }

    open fun getActivityCount(): Int {
        AppLogger.info("ActivityCount:" + activities.size)
        return activities.size
    }

    override fun onCreate() {
        super.onCreate()
        // The list must exist before the callbacks are registered, since onActivityCreated adds to
        // it.
        activities = Collections.synchronizedList(LinkedList())
        application = this
        // A process that shows no splash (a mini-program's) runs its queued initializers once the agreement was given.
        if (!WindowUtils.isInProcess(packageName) && AppFramework.isPrivacyAgreed()) InitializerQueue.runAll(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                ActivityManager.setCurrentActivity(activity)
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activities.contains(activity)) {
                    activities.remove(activity)
                }
            }
        })
    }

    override fun onTerminate() {
        super.onTerminate()
        AppLogger.info(tag, "app退出")
    }

    companion object {
        /** 应用进程唯一持有 Application */
        @Suppress("LateinitUsage")
        lateinit var application: BaseApplication
    }
}
