package audiowindow

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/** The bound service that keeps the app's process at service priority while audio plays in the float window. */
class AudioService : Service() {
    private val binder = Binder()

    override fun onBind(intent: Intent?): IBinder = binder
}
