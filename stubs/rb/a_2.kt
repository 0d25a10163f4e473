// Stand-in for the floating-window library (the app calls it under these shortened names; the
// library is not on the registry). A floating window here is a view over the activity's content:
// placed by gravity and offsets, dragged within a border when dragging is on, kept at its corner
// when its size changes, and reporting to the registered callbacks.
package rb

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class a_2 {
    /** The callbacks a window reports to. */
    class Callbacks {
        internal var created: ((Boolean, String?, View?) -> Unit)? = null
        internal var shown: ((View) -> Unit)? = null
        internal var hidden: ((View) -> Unit)? = null
        internal var dismissed: (() -> Unit)? = null
        internal var touched: ((View, MotionEvent) -> Unit)? = null
        internal var dragged: ((View, MotionEvent) -> Unit)? = null
        internal var dragEnded: ((View) -> Unit)? = null

        fun a(block: (Boolean, String?, View?) -> Unit) { created = block }
        fun m(block: (View) -> Unit) { shown = block }
        fun l(block: (View) -> Unit) { hidden = block }
        fun b(block: () -> Unit) { dismissed = block }
        fun n(block: (View, MotionEvent) -> Unit) { touched = block }
        fun c(block: (View, MotionEvent) -> Unit) { dragged = block }
        fun d(block: (View) -> Unit) { dragEnded = block }
    }

    /** One floating window being set up and shown. */
    class a_3 internal constructor(private val activity: Activity) {
        private var tag: String? = null
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0
        private var dragEnable = true
        private var cornerGravity = Gravity.TOP or Gravity.START
        private val border = IntArray(4) { -1 }
        private var layoutId = 0
        private var onLayout: ((View) -> Unit)? = null
        private val callbacks = Callbacks()
        private var window: FrameLayout? = null

        fun k(tag: String) = apply { this.tag = tag }
        fun g(gravity: Int, offsetX: Int, offsetY: Int) = apply { this.gravity = gravity; this.offsetX = offsetX; this.offsetY = offsetY }
        fun j(pattern: vb.a_2) = apply { }
        fun f(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }
        fun d(animator: Any?) = apply { }
        /** The corner the window keeps when its size changes. */
        fun i(cornerGravity: Int) = apply { this.cornerGravity = cornerGravity }
        fun b(block: Callbacks.() -> Unit) = apply { callbacks.block() }
        fun e(left: Int, top: Int, right: Int, bottom: Int) = apply { border[0] = left; border[1] = top; border[2] = right; border[3] = bottom }
        fun h(layoutId: Int, onLayout: (View) -> Unit) = apply { this.layoutId = layoutId; this.onLayout = onLayout }

        /** Lays the window out again (after its content changed). */
        fun c() {
            window?.requestLayout()
        }

        /** Shows the window over the activity's content. */
        fun l() {
            val parent: ViewGroup = activity.findViewById(android.R.id.content)
            val content = LayoutInflater.from(activity).inflate(layoutId, null)
            val frame = object : FrameLayout(activity) {
                override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                    touch(this, event)
                    return super.dispatchTouchEvent(event) || true
                }
            }
            frame.tag = tag
            frame.addView(content)
            parent.addView(frame, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            window = frame
            var placed = false
            frame.addOnLayoutChangeListener { v, l, t, r, b, ol, ot, or_, ob ->
                if (!placed) {
                    placed = true
                    place(v, parent)
                } else if (r - l != or_ - ol || b - t != ob - ot) {
                    // keep the corner: the right or bottom edge stays where it was
                    if (cornerGravity and Gravity.END == Gravity.END) v.x = v.x + ((or_ - ol) - (r - l))
                    if (cornerGravity and Gravity.BOTTOM == Gravity.BOTTOM) v.y = v.y + ((ob - ot) - (b - t))
                }
            }
            onLayout?.invoke(content)
            callbacks.created?.invoke(true, null, frame)
            callbacks.shown?.invoke(frame)
        }

        private var lastX = 0f
        private var lastY = 0f

        private fun touch(v: View, event: MotionEvent) {
            callbacks.touched?.invoke(v, event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> { lastX = event.rawX; lastY = event.rawY }
                MotionEvent.ACTION_MOVE -> if (dragEnable) {
                    v.x = clamp(v.x + event.rawX - lastX, border[0], border[2] - v.width)
                    v.y = clamp(v.y + event.rawY - lastY, border[1], border[3] - v.height)
                    lastX = event.rawX
                    lastY = event.rawY
                    callbacks.dragged?.invoke(v, event)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> callbacks.dragEnded?.invoke(v)
            }
        }

        private fun place(v: View, parent: ViewGroup) {
            v.x = (if (gravity and Gravity.END == Gravity.END) parent.width - v.width else 0) + offsetX.toFloat()
            v.y = (if (gravity and Gravity.BOTTOM == Gravity.BOTTOM) parent.height - v.height else 0) + offsetY.toFloat()
        }

        private fun clamp(value: Float, min: Int, max: Int): Float =
            if (min < 0 || max < min) value else value.coerceIn(min.toFloat(), max.toFloat())
    }

    companion object {
        fun a(activity: Activity): a_3 = a_3(activity)
    }
}
