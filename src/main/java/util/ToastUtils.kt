package util

import android.widget.Toast
import com.zenbefen.android.lib_base.base.BaseApplication

/** Short messages to the user at a chosen place on the screen. */
object ToastUtils {
    fun show(msg: String, gravity: Int) {
        val toast = Toast.makeText(BaseApplication.application, msg, Toast.LENGTH_SHORT)
        toast.setGravity(gravity, 0, 0)
        toast.show()
    }
}
