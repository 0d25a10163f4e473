package xc

import android.content.Context

/** The application context, for code that has no context of its own. */
object ContextHolder {
    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
