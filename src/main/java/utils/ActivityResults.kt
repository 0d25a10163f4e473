/*
 * Registers a one-off launcher with the activity's result registry under a fresh key, launches it
 * and unregisters it when its result arrives; await wraps this in a coroutine.
 */
package utils

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Starts a page or a permission request for a result on an activity, from any thread. */
object ActivityResults {
    private val seq = AtomicInteger()

    fun <I, O> launch(activity: ComponentActivity, contract: ActivityResultContract<I, O>, input: I, onResult: (O) -> Unit) {
        MainThreadExecutor.execute {
            var launcher: ActivityResultLauncher<I>? = null
            // The counter makes each key unique, so overlapping requests get separate launchers.
            launcher = activity.activityResultRegistry.register("hmas_result_${seq.incrementAndGet()}", contract) { result ->
                launcher?.unregister()
                onResult(result)
            }
            launcher.launch(input)
        }
    }

    /**
     * If no result ever arrives the coroutine stays suspended.
     */
    suspend fun <I, O> await(activity: ComponentActivity, contract: ActivityResultContract<I, O>, input: I): O =
        suspendCoroutine { c -> launch(activity, contract, input) { c.resume(it) } }
}
