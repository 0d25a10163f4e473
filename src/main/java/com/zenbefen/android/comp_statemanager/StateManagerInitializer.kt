/*
 * Registers StateManager.DEFAULT with the shared Framework instance when androidx.startup runs
 * this initializer. It declares no dependencies, so it waits on no other initializer.
 */
package com.zenbefen.android.comp_statemanager

import android.content.Context

import androidx.startup.Initializer

import com.zenbefen.android.lib_architecture.framework.Framework

import state.StateManager

class StateManagerInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        Framework.instance.register(StateManager.DEFAULT)
        return true
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
