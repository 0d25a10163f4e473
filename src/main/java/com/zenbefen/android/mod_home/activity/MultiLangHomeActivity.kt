/*
 * Restarts the home screen. On creation it records itself as the live instance, starts
 * HomeActivity in a new task with no transition animation and finishes itself, all before the
 * parent's onCreate runs. onDestroy clears the recorded instance.
 */
package com.zenbefen.android.mod_home.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zenbefen.android.lib_architecture.R

class MultiLangHomeActivity : HomeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        instance = this
        relaunch(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity
         * exists.
         */
        var instance: MultiLangHomeActivity? = null
            private set

        private fun relaunch(activity: Activity) {
            val intent = Intent(activity, HomeActivity::class.java)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            activity.startActivity(intent)

            activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim)

            activity.finish()
        }
    }
}
