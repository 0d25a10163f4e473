package eventdata

/** One statistics event: its name, its parameters and when it happened. */
class EventData(val name: String, val params: Map<String, Any?>, val time: Long = System.currentTimeMillis()) {
    fun toMap(): Map<String, Any?> = mapOf("eventName" to name, "params" to params, "time" to time)
}

fun generateEventData(name: String, params: Map<String, Any?>): EventData = EventData(name, params)
