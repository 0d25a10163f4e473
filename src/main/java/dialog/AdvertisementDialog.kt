/*
 * Shows a popup ad whose picture is decoded from the local file at url, with a close button that
 * dismisses the dialog.
 */
package dialog

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenbefen.android.lib_architecture.databinding.DialogAdvertisementBinding

/** The popup ad: the downloaded picture at [url] (a local path) with a close button. */
class AdvertisementDialog(private val url: String = "") : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogAdvertisementBinding.inflate(inflater, container, false)
        binding.setImageUrl(url)
        // decodeFile returns null for an empty or unreadable path, so the image is left blank.
        binding.img.setImageBitmap(BitmapFactory.decodeFile(url))
        binding.close.setOnClickListener { dismiss() }
        return binding.root
    }
}
