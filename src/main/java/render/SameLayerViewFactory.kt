package render

import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zenbefen.android.hoowebsdk.webview.framework.external.IWebView
import com.zenbefen.android.lib_architecture.model.ImageRenderModel
import com.zenbefen.android.lib_hogeview.model.RenderBeanItem
import java.util.WeakHashMap
import org.json.JSONObject
import router.RouterService
import utils.JsonUtil

/**
 * Makes the native views shown over a page. A view is made once per item name and web view, so a
 * later call gives the same view (which the caller then moves).
 */
object SameLayerViewFactory {
    private val views = WeakHashMap<IWebView, MutableMap<String, View>>()

    /**
     * An "image" item shows the picture [args] holds under the item's name ([width] x [height] px);
     * a tap opens the photo browser on [images] (all the page's images) at [imgIndex]. Other types
     * have no native view.
     */
    fun createView(webView: IWebView, item: RenderBeanItem, args: JSONObject, imgIndex: Int, images: String, width: Int, height: Int): View? {
        if (item.type != "image") return null
        return views.getOrPut(webView) { HashMap() }.getOrPut(item.name) {
            val model = JsonUtil.fromJson(args.getString(item.name), ImageRenderModel::class.java)
            ImageView(webView.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(model.url).override(width, height).into(this)
                setOnClickListener {
                    RouterService.open("hmas://tuji/f_photo_browser?index=$imgIndex&images=" + Uri.encode(images), context)
                }
            }
        }
    }
}
