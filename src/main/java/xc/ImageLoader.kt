package xc

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads images (addresses, files, resources) into views with Glide. */
object ImageLoader {
    fun load(context: Context, url: String?, target: ImageView) {
        Glide.with(context).load(url).into(target)
    }
}
