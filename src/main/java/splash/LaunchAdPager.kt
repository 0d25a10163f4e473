/*
 * Fills a horizontal RecyclerView with one page per ad, snapping so each swipe lands on a single
 * page. Each page reads its image from the ad download folder and shares the caller's skip-text
 * LiveData and skip callback, so every page's button shows the same text and leads to onSkip.
 */
package splash

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenbefen.android.lib_architecture.databinding.RecyclerItemHomeAdvertisementBinding
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.Launch
import java.io.File

/** Shows downloaded launch ads in [list], one page each, with the skip button reading [skipText]. */
object LaunchAdPager {
    fun show(list: RecyclerView, ads: List<Launch>, skipText: MutableLiveData<String>, owner: LifecycleOwner?, onSkip: () -> Unit) {
        list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.HORIZONTAL, false)
        // Without the snap helper a fling could stop between two ads.
        PagerSnapHelper().attachToRecyclerView(list)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = ads.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val b = RecyclerItemHomeAdvertisementBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The owner lets the binding follow skipText; with a null owner the label does not
                // update.
                b.lifecycleOwner = owner
                b.setSkipText(skipText)
                b.skip.setOnClickListener { onSkip() }
                // The binding rides in the view's tag so onBindViewHolder can fetch it without a
                // holder subclass.
                return object : RecyclerView.ViewHolder(b.root) {}.also { it.itemView.tag = b }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val b = holder.itemView.tag as RecyclerItemHomeAdvertisementBinding
                val file = File(AppFramework.getAdDownloadPath(), AppFramework.launchFileName(ads[position]))
                // A missing or undecodable file gives a null bitmap, which leaves the page blank.
                b.advertisement.setImageBitmap(BitmapFactory.decodeFile(file.path))
            }
        }
    }
}
