/*
 * Stacks the icon over a label in a centered vertical LinearLayout, turning dp sizes into pixels
 * with the screen density. The label is tagged so findTextView can find it again later.
 */
package tabbar

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenbefen.android.lib_hogeview.view.HogeImageView

/** Builds a tab item of an icon with its label under it. */
object TabItemBuilder {
    private const val LABEL_TAG = "tab_label"

    fun createItem(context: Context, icon: HogeImageView, isMiddle: Boolean, style: String, textStyle: TextStyle?): View {
        val density = context.resources.displayMetrics.density
        val item = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        // With no style the icon is 22 dp, for example 44 px at density 2.0.
        val iconSize = ((textStyle?.iconSize ?: 22) * density).toInt()
        item.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
        val label = TextView(context).apply {
            tag = LABEL_TAG
            text = textStyle?.title ?: ""
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle?.textSize ?: 9f)
            // Only the middle item of a middleBump bar takes the middle colour (white by default);
            // parseColor throws on a string it cannot read.
            setTextColor(Color.parseColor(if (isMiddle && style == "middleBump") textStyle?.middleTextColor ?: "#FFFFFF" else textStyle?.textColor ?: "#333333"))
        }
        item.addView(label, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = ((textStyle?.gap ?: 4) * density).toInt()
        })
        return item
    }

    fun findTextView(item: View): TextView? = item.findViewWithTag(LABEL_TAG)
}
