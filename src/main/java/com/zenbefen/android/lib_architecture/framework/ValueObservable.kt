package com.zenbefen.android.lib_architecture.framework

/**
 * A value that callers observe without a lifecycle owner: each observer gets the current value at
 * once, then every later one.
 */
class ValueObservable<T>(initial: T?) {
    @Volatile
    var value: T? = initial
        private set
    private val observers = java.util.concurrent.CopyOnWriteArrayList<(T?) -> Unit>()

    fun observe(observer: (T?) -> Unit) {
        observers.add(observer)
        observer(value)
    }

    fun post(newValue: T?) {
        value = newValue
        observers.forEach { it(newValue) }
    }
}
