/*
 * Builds a dialog of text rows in code: action rows go into an inner column, and a cancel row
 * under that column dismisses the dialog. Rows added later with addAction still land above the
 * cancel row, because they join the inner column.
 */
package actionsheet

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/** One row of an [ActionSheetDialog]. */
class ActionSheetItem(val text: String, val listener: View.OnClickListener)

/** A sheet of actions at the bottom of the page, and a cancel row that closes it. */
class ActionSheetDialog(activity: Activity, items: List<ActionSheetItem>, cancelText: String) : Dialog(activity) {
    private val actions = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

    /**
     * The title feature must be requested before setContentView, or Android throws. actions is
     * already built here because its initializer comes before this block.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        items.forEach { addAction(it) }
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(actions)
            addView(row(cancelText).apply { setOnClickListener { dismiss() } })
        })
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun addAction(item: ActionSheetItem) {
        // The item's listener is used as given, so an action row closes the dialog only if that
        // listener dismisses it.
        actions.addView(row(item.text).apply { setOnClickListener(item.listener) })
    }

    private fun row(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 16f
        // Padding is 14dp converted to pixels and truncated: at density 2.75 it is 38.5, so 38px.
        val pad = (14 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
    }
}
