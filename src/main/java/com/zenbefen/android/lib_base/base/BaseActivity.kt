package com.zenbefen.android.lib_base.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import xc.WindowUtils

open class BaseActivity : AppCompatActivity() {

    /**
     * Android calls this overload only for activities declared with persistableMode
     * persistAcrossReboots. The one-argument onCreate does not pass through here.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT // 竖屏，随传感器在正反竖屏之间切换
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setTaskDescription(taskDescription: android.app.ActivityManager.TaskDescription?) {
        // A non-null WindowUtils.taskDescription always replaces the one the caller passes.
        super.setTaskDescription(WindowUtils.taskDescription ?: taskDescription)
    }
}
