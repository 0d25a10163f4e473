package audiowindow

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayerManager

/** The audio bridge's helpers: the playback service, the speed selector and the current audio type. */
object AudioUtils {
    private val SPEEDS = floatArrayOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
    private var audioType: String? = null
    private var bound = false
    private var speedSelector: AlertDialog? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onServiceDisconnected(name: ComponentName?) {
            bound = false
        }
    }

    /** Binds [AudioService], which keeps the app running as a playback service while the float window is up. */
    fun bindAudioService(activity: Activity?) {
        val context = activity?.applicationContext ?: return
        if (!bound) bound = context.bindService(Intent(context, AudioService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    /** Shows the play speed choices; a choice sets the player's speed. */
    fun openSpeedSelector(activity: Activity?) {
        activity ?: return
        closeSpeedSelector()
        val labels = SPEEDS.map { "${it}x" }.toTypedArray()
        val current = SPEEDS.indexOfFirst { it == AudioPlayerManager.player.playSpeed }
        speedSelector = AlertDialog.Builder(activity)
            .setSingleChoiceItems(labels, current) { dialog, which ->
                AudioPlayerManager.player.setPlaySpeed(SPEEDS[which])
                dialog.dismiss()
            }
            .show()
    }

    fun closeSpeedSelector() {
        speedSelector?.dismiss()
        speedSelector = null
    }

    fun getAudioType(): String? = audioType

    fun setAudioType(type: String) {
        audioType = type
    }
}
