package scanresult

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import scanapi.ScanCallbackHolder
import scanapi.ScanService

/** Opens the scanner screen with [ScanCallbackHolder] set; the holder is cleared when the result is handed over. */
object ScanServiceImpl : ScanService {
    override fun scan(context: Context, callback: (String) -> Unit) {
        ScanCallbackHolder.callback = { result ->
            ScanCallbackHolder.callback = null
            callback(result)
        }
        ARouter.getInstance().build("/scan/ScanStyle1").navigation(context)
    }
}
