/*
 * Sends the user to this app's notification page in the system settings. Confirm opens that page
 * and closes the dialog, and cancel only closes it.
 */
package dialog

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.databinding.DialogPermissionGuideBinding
import permission.PermissionType

/** Asks the user to turn a permission on in the system settings. */
class PermissionGuideDialog(private val permission: PermissionType = PermissionType.notification) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogPermissionGuideBinding.inflate(inflater, container, false)
        binding.title.setText(R.string.hmas_notification_guide_title)
        binding.content.setText(R.string.hmas_notification_guide_content)
        binding.confirm.setOnClickListener {
            // EXTRA_APP_PACKAGE points the settings screen at this app's own notification page,
            // not the general list.
            startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            )
            // Dismissed after the settings screen is launched, so the dialog is gone when the user
            // returns.
            dismiss()
        }
        binding.cancel.setOnClickListener { dismiss() }
        return binding.root
    }
}
