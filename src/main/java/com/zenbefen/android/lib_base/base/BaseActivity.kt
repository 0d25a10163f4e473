/*
 * Common activity base. After normal creation it requests sensor-driven portrait orientation,
 * passes activity results straight to the superclass, and swaps the task description for the one
 * WindowUtils holds.
 */
package com.zenbefen.android.lib_base.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import xc.WindowUtils

open class BaseActivity : AppCompatActivity() {

    /**
     * Every activity passes through here; the persistAcrossReboots overload calls this one too.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT // 竖屏，随传感器在正反竖屏之间切换
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setTaskDescription(taskDescription: android.app.ActivityManager.TaskDescription?) {
        // The WindowUtils description wins whenever it is non-null; the caller's value is used
        // only when it is null.
        super.setTaskDescription(WindowUtils.taskDescription ?: taskDescription)
    }
}
