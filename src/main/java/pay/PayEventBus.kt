package pay

import com.zenbefen.android.lib_architecture.model.PayRequest
import eventbus.EventBus
import org.json.JSONObject
import payment.PaySdk

/** Hands a page's payment to the pay module on [channel]; its answer is posted on the event bus under the request's time key. */
object PayEventBus {
    fun post(channel: String, request: PayRequest) {
        PaySdk.pay(channel, request.args) { answer ->
            EventBus.getChannel(request.timeKey, JSONObject::class.java, null).post(JSONObject(answer))
        }
    }
}
