package tab

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Describes a tab bar to BottomTabView: its items' icons, the view shown while an item is selected,
 * badges, sizes in px (0 = fill) and the bump style ("middleBump", "selectBump" or none).
 */
abstract class TabAdapter<T>(val item: T) {
    abstract fun getCount(): Int
    open fun getDefaultIndex(): Int = 0
    abstract fun createIcon(index: Int, context: Context): Drawable?
    open fun createContentView(index: Int, context: Context): View? = null
    open fun createBadgeView(index: Int, context: Context): View? = null
    open fun getBadgeOffset(index: Int, badge: View): Pair<Float, Float> = Pair(0f, 0f)
    open fun getBadgeHeight(index: Int): Float = 0f
    open fun getItemWidth(): Int = 0
    open fun getItemHeight(): Int = 0
    open fun getBumpType(): String? = null
    open fun getPagHeight(): Int = 0
    open fun getBumpOffset(): Int = 0
    /** The configuration the bar was built from, as `{"tabbar": {...}}`. */
    open fun getData(): Any? = null
}
