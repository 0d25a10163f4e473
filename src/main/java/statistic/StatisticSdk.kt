package statistic

import android.content.Context
import com.zenbefen.android.mod_flutter.FlutterChannel
import eventdata.EventData
import flutterbridge.StatisticSdkSetup

/**
 * The app's statistics: events go to the Flutter side's statistics as "statisticEvent" events. Until
 * [initialize] runs (after the privacy agreement) events are only kept, and sent then in order.
 */
object StatisticSdk {
    const val EVENT = "statisticEvent"
    private val pending = ArrayList<EventData>()
    private var setup: StatisticSdkSetup? = null

    fun initialize(cfg: StatisticSdkSetup) {
        val held = synchronized(this) {
            setup = cfg
            pending.toList().also { pending.clear() }
        }
        held.forEach { send(cfg, it) }
    }

    fun trackEvent(ctx: Context, data: EventData) {
        val cfg = synchronized(this) {
            if (setup == null) pending.add(data)
            setup
        } ?: return
        send(cfg, data)
    }

    private fun send(cfg: StatisticSdkSetup, data: EventData) {
        FlutterChannel().sendEventMessage(EVENT, data.toMap() + cfg.commonParams)
    }
}
