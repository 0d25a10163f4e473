package splash

import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.databinding.HomeAdvertisementBinding
import com.zenbefen.android.lib_architecture.databinding.RecyclerItemHomeAdvertisementBinding
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.Launch
import java.io.File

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
        binding.advertisementList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(binding.advertisementList)
        binding.advertisementList.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = ads.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val b = RecyclerItemHomeAdvertisementBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                b.lifecycleOwner = this@NewSplashAdDialog
                b.setSkipText(skipText)
                b.skip.setOnClickListener { dismiss() }
                return object : RecyclerView.ViewHolder(b.root) {}.also { it.itemView.tag = b }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val b = holder.itemView.tag as RecyclerItemHomeAdvertisementBinding
                val file = File(AppFramework.getAdDownloadPath(), AppFramework.launchFileName(ads[position]))
                b.advertisement.setImageBitmap(BitmapFactory.decodeFile(file.path))
            }
        }
        dialog.setContentView(binding.root)
        return dialog
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        ads.forEach { AppFramework.addLaunchRecord(it) }
        onClose()
    }
}
