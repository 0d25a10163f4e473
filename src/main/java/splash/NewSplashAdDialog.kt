/*
 * Shows the given ads in a full-screen dialog through LaunchAdPager, with the skip button labelled
 * as a close button and wired to dismiss. Every dismissal, by that button or otherwise, adds each
 * ad to the launch record before onClose runs, so closing is where the ads get recorded.
 */
package splash

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.databinding.HomeAdvertisementBinding
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.Launch

/**
 * The launch ads downloaded since the last launch, full screen over the home screen. Closing it
 * records them as shown and calls [onClose].
 */
class NewSplashAdDialog(
    private val ads: MutableList<Launch> = mutableListOf(),
    private val onClose: () -> Unit = {}
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val binding = HomeAdvertisementBinding.inflate(LayoutInflater.from(requireContext()))
        val skipText = MutableLiveData(getString(R.string.hmas_close_ad))
        // The skip callback only dismisses; recording is left to onDismiss so a back press records
        // the ads too.
        LaunchAdPager.show(binding.advertisementList, ads, skipText, this) { dismiss() }
        dialog.setContentView(binding.root)
        return dialog
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        ads.forEach { AppFramework.addLaunchRecord(it) }
        onClose()
    }
}
