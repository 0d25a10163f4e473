/*
 * Shows the scan history as a list whose rows show the scanned text, its formatted scan time and a
 * delete button. The adapter keeps the caller's own list rather than a copy, so the caller changes
 * it and then calls setData again. Row taps and delete taps go to the listeners set by the caller,
 * with the position taken at tap time.
 */
package recordlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbefen.android.comp_scan.R
import com.zenbefen.android.lib_room.entity.ScanRecordInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The scan history rows: the scanned text, when it was scanned, and a delete button. Shows the caller's list itself. */
class ScanRecordsAdapter : RecyclerView.Adapter<ScanRecordsAdapter.Holder>() {
    private var data: MutableList<ScanRecordInfo>? = null
    private var onItemClick: ((ScanRecordsAdapter, ScanRecordInfo, Int) -> Unit)? = null
    private var onItemDelete: ((ScanRecordsAdapter, ScanRecordInfo, Int) -> Unit)? = null
    /**
     * item.time is read as epoch milliseconds through Date, then shown in the device's default
     * locale.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.scan_record_content)
        val time: TextView = view.findViewById(R.id.scan_record_time)
        val delete: View = view.findViewById(R.id.scan_record_delete)
    }

    /**
     * A null list shows no rows. Every row is redrawn, because there is no per-item diff.
     */
    fun setData(list: MutableList<ScanRecordInfo>?) {
        data = list
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (adapter: ScanRecordsAdapter, item: ScanRecordInfo, position: Int) -> Unit) {
        onItemClick = listener
    }

    fun setOnItemDelete(listener: (adapter: ScanRecordsAdapter, item: ScanRecordInfo, position: Int) -> Unit) {
        onItemDelete = listener
    }

    /**
     * Returning 0 for a null list means onBindViewHolder is never asked for a row, which keeps the
     * non-null assertion there from failing.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_record, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data!![position]
        holder.content.text = item.content
        holder.time.text = timeFormat.format(Date(item.time))
        // The position is read when the row is tapped, not when it is bound, so it follows rows
        // that have moved since binding.
        holder.itemView.setOnClickListener { onItemClick?.invoke(this, item, holder.bindingAdapterPosition) }
        holder.delete.setOnClickListener { onItemDelete?.invoke(this, item, holder.bindingAdapterPosition) }
    }
}
