package com.zenbefen.android.comp_calendarprovider

import android.content.Context
import calendar.CalendarProvider
import provider.ProviderRegistry
import v3.a_2

class CalendarProviderInitializer : a_2<Boolean> {
    /**
     * Registration cannot fail here, so this always returns true.
     */
    override fun create(context: Context): Boolean {
        ProviderRegistry.register(CalendarProvider)
        return true
    }

    /**
     * No dependencies, so this can run in any order.
     */
    override fun dependencies(): MutableList<Class<out a_2<*>>> {
        return ArrayList()
    }
}
