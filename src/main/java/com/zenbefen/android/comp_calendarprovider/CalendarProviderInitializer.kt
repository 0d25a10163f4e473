/*
 * Registers CalendarProvider with ProviderRegistry when App Startup calls create. It always
 * returns true and declares no dependencies, so nothing has to run before it.
 */
package com.zenbefen.android.comp_calendarprovider

import android.content.Context
import calendar.CalendarProvider
import provider.ProviderRegistry
import androidx.startup.Initializer

class CalendarProviderInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        ProviderRegistry.register(CalendarProvider)
        return true
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return ArrayList()
    }
}
