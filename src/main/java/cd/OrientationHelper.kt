package cd

import android.content.Context
import android.view.ViewGroup
import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer
import xc.WindowUtils

/** Puts a player (already out of its parent) over the whole window for full screen, and takes it out again. */
class OrientationHelper {
    fun enter(context: Context, player: BaseVideoPlayer) {
        val decor = WindowUtils.getWindow(context)?.decorView as? ViewGroup ?: return
        decor.addView(player, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun exit(context: Context, player: BaseVideoPlayer) {
        val decor = WindowUtils.getWindow(context)?.decorView as? ViewGroup ?: return
        if (player.parent === decor) decor.removeView(player)
    }
}
