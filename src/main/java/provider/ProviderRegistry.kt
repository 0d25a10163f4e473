package provider

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The registry of pluggable providers: an ordered list, and one default consulted after it. Callers
 * ask for the providers of a type.
 */
object ProviderRegistry {
    private val providers = CopyOnWriteArrayList<Any>()
    @Volatile
    private var default: Any? = null

    fun register(provider: Any) {
        providers.addIfAbsent(provider)
    }

    fun add(index: Int, provider: Any) {
        providers.add(index, provider)
    }

    fun addAll(vararg provider: Any) {
        providers.addAll(provider)
    }

    /** Sets the default provider. */
    fun set(provider: Any) {
        default = provider
    }

    /** The providers of [type] in order, the default last. */
    fun <T> all(type: Class<T>): List<T> = (providers + listOfNotNull(default)).filterIsInstance(type)

    fun <T> get(type: Class<T>): T? = all(type).firstOrNull()
}
