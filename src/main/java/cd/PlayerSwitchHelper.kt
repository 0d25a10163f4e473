package cd

import android.content.Context
import android.view.TextureView
import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer

/** Applies the rotation (degrees) the engine reports for the video to its picture. */
object PlayerSwitchHelper {
    fun switchToPlayer(context: Context, player: BaseVideoPlayer, textureView: TextureView?, degrees: Int, animate: Boolean) {
        textureView?.rotation = degrees.toFloat()
    }
}
