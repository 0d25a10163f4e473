/*
 * Shows a new version's data through a data-bound layout: the binding is filled and flushed before
 * the view is returned, confirm opens the version's url in an app that handles ACTION_VIEW, and
 * close only dismisses.
 */
package dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenbefen.android.lib_architecture.databinding.DialogVersionUpdateBinding
import com.zenbefen.android.lib_architecture.model.VersionResult

/** A newer version: its number and changes; "update" opens its download address. */
class VersionUpdateDialog(private val version: VersionResult = VersionResult()) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogVersionUpdateBinding.inflate(inflater, container, false)
        binding.setNewVersion(version)
        binding.executePendingBindings()
        binding.confirm.setOnClickListener {
            // A null url skips the intent, so confirm then only dismisses.
            version.url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            dismiss()
        }
        binding.close.setOnClickListener { dismiss() }
        return binding.root
    }
}
