package player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zenbefen.android.lib_hogeview.R
import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer

/** The player as screens create it: the base player with its full-screen button joined to [onViewClick]. */
class DefaultVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseVideoPlayer(context, attrs) {

    override fun onLayoutInflated(rootView: View) {
        rootView.findViewById<View>(R.id.player_action_full_screen).setOnClickListener { onViewClick(it) }
    }
}
