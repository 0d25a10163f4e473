package com.zenbefen.android.lib_architecture.framework

import java.util.concurrent.CopyOnWriteArrayList

/** The app's component registry: parts register their implementations, callers look them up by type. */
class Framework private constructor() {
    private val components = CopyOnWriteArrayList<Any>()

    /** Registers a component; one registered before of the same class is replaced. */
    fun register(component: Any) {
        components.removeAll { it.javaClass == component.javaClass }
        components.add(component)
    }

    /** The component last registered that is a [type], or null. */
    fun <T> get(type: Class<T>): T? = components.lastOrNull { type.isInstance(it) }?.let { type.cast(it) }

    companion object {
        @JvmStatic
        val instance = Framework()
    }
}
