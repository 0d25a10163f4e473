package adapter

import androidx.databinding.BindingAdapter
import com.zenbefen.android.lib_base.base.BaseApplication
import java.io.File
import org.libpag.PAGFile
import org.libpag.PAGView

/** Binding adapters of the app's layouts. */
object ViewBindingAdapter {
    /** Loads the PAG animation [name] from the app's pag folder into [view] and plays it; no name, no animation. */
    @JvmStatic
    @BindingAdapter("pagName")
    fun loadPagFile(view: PAGView, name: String?) {
        if (name.isNullOrEmpty()) return
        val file = PAGFile.Load(File(File(BaseApplication.application.filesDir, "pag"), name).path) ?: return
        view.setComposition(file)
        view.play()
    }
}
