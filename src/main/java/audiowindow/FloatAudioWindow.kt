/*
 * Keeps one overlay controller for the whole app. Its view is added to the WindowManager on show
 * and removed on hide, and both buttons drive the shared AudioPlayerManager player. The play/pause
 * icon follows the player's state through updateFloatWindowState.
 */
package audiowindow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_hogeview.R
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayerManager

/** The floating audio window drawn over other apps: the current title, a play/pause and a close button. */
object FloatAudioWindow {
    /**
     * Held statically and built from the application context rather than an activity, so the view
     * it keeps does not hold an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private var controller: Controller? = null

    /**
     * Only the first call builds the controller; later calls return it and ignore their argument.
     * A null activity falls back to the application.
     */
    fun controllerFor(activity: Activity?): Controller =
        controller ?: Controller((activity ?: BaseApplication.application).applicationContext).also { controller = it }

    class Controller(context: Context) {
        private val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        private val view: View = LayoutInflater.from(context).inflate(R.layout.audio_float_window, null)
        private val title = view.findViewById<TextView>(R.id.audio_float_title)
        private val toggle = view.findViewById<ImageView>(R.id.audio_float_toggle)

        init {
            toggle.setOnClickListener {
                val player = AudioPlayerManager.player
                // State 1 counts as playing here. The icon is then set from the state read after
                // pause or play.
                if (player.playState == 1) player.pause() else player.play()
                updateFloatWindowState(player.playState)
            }
            view.findViewById<View>(R.id.audio_float_close).setOnClickListener {
                AudioPlayerManager.player.pause()
                hideFloatWindow()
            }
        }

        fun showFloatWindow() {
            val player = AudioPlayerManager.player
            title.text = player.getAudioAt(player.getPlayingIndex())?.title.orEmpty()
            // The parent check keeps a repeated show from adding the view twice, which
            // WindowManager rejects. The overlay type needs the draw-over-apps permission, and
            // FLAG_NOT_FOCUSABLE leaves key input to the window below.
            if (view.parent == null) {
                wm.addView(view, WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
                ).apply { gravity = Gravity.BOTTOM or Gravity.END })
            }
        }

        fun hideFloatWindow() {
            if (view.parent != null) wm.removeView(view)
        }

        /** Shows the pause icon while playing (states 1 and 3), the play icon otherwise. */
        fun updateFloatWindowState(state: Int) {
            toggle.isSelected = state == 1 || state == 3
        }
    }
}
