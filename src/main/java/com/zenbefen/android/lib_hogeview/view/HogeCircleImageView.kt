/*
 * Draws an image clipped to a centred circle, shrunk to fit inside up to two concentric border
 * rings, with an optional colour wash and an optional endless rotation. XML attributes from the
 * CircleImageView styleable set the borders and the mask, and the setters change them and redraw.
 * onSizeChanged sets the radius and bounds that every draw reads. onDraw renders the image into an
 * offscreen layer, masks it to the circle with a Porter-Duff mode chosen by API level, restores
 * the canvas, then strokes the rings on top.
 */
package com.zenbefen.android.lib_hogeview.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView

import com.zenbefen.android.lib_hogeview.R

import kotlin.math.min

class HogeCircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Set from onSizeChanged; until the first layout they are 0, and so is radius.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    private var radius = 0f
    private var rotateAnimator: ObjectAnimator? = null

    /**
     * Outer ring, drawn flush inside the circle's edge.
     */
    private var borderWidth = 0
    private var borderColor = Color.BLACK

    /**
     * Inner ring, drawn just inside the outer ring.
     */
    private var borderWidth2 = 0
    private var borderColor2 = Color.BLACK

    /**
     * 0 means no colour wash over the image.
     */
    private var maskColor = 0
    /**
     * Centred square with sides of 2 × radius. It is used as the layer bounds and, on newer API
     * levels, as the mask rectangle.
     */
    private val bounds = RectF()

    private val paint = Paint()
    private val path = Path()

    private val xfermode: Xfermode


    /**
     * Created only on API levels above O_MR1, and onDraw dereferences it only on that branch.
     */
    private var maskPath: Path? = null


    init {
        // Attributes that are not set keep the defaults above: widths 0, colours black and mask 0.
        context.obtainStyledAttributes(
            attrs, R.styleable.CircleImageView, 0, 0
        ).apply {
            for (i in 0 until indexCount) {
                when (val attr = getIndex(i)) {
                    R.styleable.CircleImageView_border_width -> {
                        borderWidth = getDimensionPixelSize(attr, borderWidth)
                    }
                    R.styleable.CircleImageView_border_color -> {
                        borderColor = getColor(attr, borderColor)
                    }
                    R.styleable.CircleImageView_border_width2 -> {
                        borderWidth2 = getDimensionPixelSize(attr, borderWidth2)
                    }
                    R.styleable.CircleImageView_border_color2 -> {
                        borderColor2 = getColor(attr, borderColor2)
                    }
                    R.styleable.CircleImageView_mask_color -> {
                        maskColor = getColor(attr, maskColor)
                    }
                }
            }
            // The TypedArray must be recycled once it has been read.
            recycle()
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        } else {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            maskPath = Path()
        }

    }

    private fun drawBorders(canvas:Canvas){
        // A stroke straddles its path, so the outer ring's radius is radius - width / 2 to keep it
        // inside the edge. With radius 50, width 4 and width2 2, the outer ring spans 46 to 50,
        // and the inner ring, centred at 45, spans 44 to 46.
        if(borderWidth>0) {
            drawRing(
                canvas, borderWidth, borderColor,
                radius - borderWidth / 2f
            )
        }
        if(borderWidth2 > 0) {
            drawRing(canvas,borderWidth2, borderColor2,
                radius - borderWidth - borderWidth2/2f)
        }
    }

    /**
     * Shares path and paint with onDraw. The paint keeps the anti-alias flag that onDraw set and
     * the xfermode that onDraw cleared.
     */
    private fun drawRing(canvas: Canvas, borderWidth:Int, borderColor:Int, radius:Float) {
        setupPaint(borderWidth, borderColor)
        path.addCircle(viewWidth / 2f, viewHeight / 2f, radius,
            Path.Direction.CCW)
        canvas.drawPath(path, paint)
    }

    private fun setupPaint(borderWidth:Int, borderColor:Int){
        // Clearing the shared path first stops the previous circle from being stroked again.
        path.reset()
        paint.strokeWidth = borderWidth.toFloat()
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
    }

    private fun updateBounds() {
        // Uses half the shorter side, e.g. a 200x120 view gives radius 60 and bounds from (40, 0)
        // to (160, 120).
        radius = min(viewWidth, viewHeight) / 2f
        bounds.set(viewWidth / 2f - radius, viewHeight / 2f - radius, viewWidth / 2f + radius,
            viewHeight / 2f + radius)
    }

    override fun onDraw(canvas: Canvas) {
        // Everything up to restore goes into an offscreen layer limited to the square, so the
        // scale, clip and mask below affect only the image.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)

        // This shrinks the content evenly to fit inside both rings. A diameter of 100 with borders
        // of 4 and 2 scales both axes by (100 - 12) / 100 = 0.88.
        val scale = (radius * 2 - borderWidth*2 - borderWidth2*2) / (radius * 2)
        canvas.scale(scale, scale,
            viewWidth/2.0f, viewHeight/2.0f)

        // Reset clears the xfermode and colour left on the paint by the previous draw.
        paint.reset()
        path.reset()

        path.addCircle(viewWidth / 2f, viewHeight / 2f, radius,
            Path.Direction.CCW)
        canvas.clipPath(path)
        super.onDraw(canvas)

        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.xfermode = xfermode

        // DST_IN keeps layer pixels only where the circle is drawn, while DST_OUT erases them
        // where the square-minus-circle is drawn. Either way, only the circle's inside is left.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(path, paint)
        } else {
            maskPath!!.addRect(bounds, Path.Direction.CCW)
            maskPath!!.op(path, Path.Op.DIFFERENCE)
            canvas.drawPath(maskPath!!, paint)
        }
        paint.xfermode = null

        // The wash is drawn after the xfermode is cleared, so it blends normally over the circle.
        if (maskColor != 0) {
            paint.color = maskColor
            canvas.drawPath(path, paint)
        }

        // Restoring drops the scale and the clip, so the rings are drawn at full size over the
        // image edge.
        canvas.restore()


        drawBorders(canvas);

    }

    /**
     * Recomputes the radius and bounds. Until this runs, both stay at zero.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        viewWidth = w
        viewHeight = h
        updateBounds()
    }

    /**
     * The first call with true creates a looping linear rotation from -1 to 359 degrees every 20
     * seconds. Later calls pause or resume it, and false before any animator exists does nothing.
     * pause and resume need API 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setAnimation(animate:Boolean){
        rotateAnimator?.let {
            if (animate) {
                it.resume()
            } else {
                it.pause()
            }
        } ?: run {
            if (!animate) return
            rotateAnimator =
                ObjectAnimator.ofFloat(this, "rotation", -1f, 359f)
            rotateAnimator?.apply {
                duration = 20000
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                start()
            }
        }
    }

    fun getBorderWidth(): Int {
        return borderWidth
    }

    /**
     * Width changes reach both the ring radii and the image scale on the next draw.
     */
    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
        invalidate()
    }

    fun getBorderWidth2(): Int {
        return borderWidth2
    }

    fun setBorderWidth2(borderWidth2: Int) {
        this.borderWidth2 = borderWidth2
        invalidate()
    }

    fun setBorderColor2(borderColor2: Int) {
        this.borderColor2 = borderColor2
        invalidate()
    }

    fun setBorderColor(borderColor: Int) {
        this.borderColor = borderColor
        invalidate()
    }

    fun setMaskColor(maskColor: Int) {
        this.maskColor = maskColor
        invalidate()
    }

}
