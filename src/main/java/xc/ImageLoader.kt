package xc

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** The app's image loading, over Glide, with the default options set at start-up. */
object ImageLoader {
    @Volatile
    private var defaultOptions = RequestOptions()

    fun setDefaultRequestOptions(options: RequestOptions) {
        defaultOptions = options
    }

    fun load(context: Context, url: String?, view: ImageView) {
        Glide.with(context).load(url).apply(defaultOptions).into(view)
    }
}
