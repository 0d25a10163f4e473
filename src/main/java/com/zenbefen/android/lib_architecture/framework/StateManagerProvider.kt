package com.zenbefen.android.lib_architecture.framework

import state.StateManager

/** The state manager registered with [Framework] (StateManagerInitializer registers the default one). */
object StateManagerProvider {
    fun get(): StateManager? = Framework.instance.get(StateManager::class.java)
}
