/*
 * Draws a pulsing circle: a ValueAnimator repeats forever on a linear 1.5 s cycle, and on each
 * frame AnimationListener rebuilds the image matrix and alpha from the animated fraction. The
 * animator runs from construction, restarts on attach and is cancelled on detach.
 */
package com.dralaro.symbolablibrary.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.utils.toBitmap

import java.lang.ref.WeakReference

import kotlin.math.PI
import kotlin.math.roundToInt

class PointOfInterest @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val img: ImageView

    /** Pulses the circle while the view is attached. */
    val animator: ValueAnimator

    class AnimationListener(poi: PointOfInterest) : ValueAnimator.AnimatorUpdateListener {
        private val matrix: Matrix = Matrix()
        /**
         * The view is held weakly so the animator's listener does not keep it alive; once the view
         * is collected, frames return early.
         */
        private val poi: WeakReference<PointOfInterest>

        init {
            this.poi = WeakReference(poi)
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {

            matrix.reset()

            val poi = this.poi.get() ?: return

            val center = poi.img.drawable.intrinsicWidth.toFloat()
            val centerY = poi.img.drawable.intrinsicHeight.toFloat()

            // Moves the drawable's center to the origin, scales it there, then moves it to
            // (img.width/2, centerY·initialScale/2). For a 100×100 drawable in a 200 px wide
            // image, initialScale is 2 and the center lands at (100, 100).
            matrix.postTranslate(-center / 2f, -centerY / 2f)

            val initialScale = poi.img.width / center

            // Scale follows a sine over one cycle: it is 0.3 + 0.28·initialScale at fraction 0,
            // peaks at 0.3 + 0.56·initialScale at 0.25 and falls to 0.3 at 0.75.
            val finalScale = 0.3f + 0.8f * initialScale *((Math.sin((PI.toFloat() * 2 * animation.animatedFraction).toDouble()).toFloat() + 1) * 0.7f / 2f)
            matrix.postScale(finalScale, finalScale)

            matrix.postTranslate(initialScale * center / 2f, initialScale * centerY / 2f)

            poi.img.imageMatrix = matrix
            // Alpha follows a cosine: fully opaque at fractions 0 and 1, and invisible at 0.5.
            poi.img.imageAlpha = (255 * (Math.cos((PI.toFloat() * 2 * animation.animatedFraction).toDouble()).toFloat() + 1) / 2f).roundToInt()
        }
    }

    init {

        img = ImageView(context)
        setBackgroundColor(0x00FFFF00)
        img.scaleType = ImageView.ScaleType.MATRIX

        // This gives 10 dp of padding, e.g. 20 px at density 2.
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(img)

        val circle = context.getDrawable(R.drawable.blue_circle)
        val cir = circle!!.toBitmap()
        img.setImageDrawable(BitmapDrawable(resources, cir))

        val a = ValueAnimator.ofFloat(0f)
        a.addUpdateListener(AnimationListener(this))
        a.interpolator = LinearInterpolator()
        a.repeatCount = ValueAnimator.INFINITE
        a.repeatMode = ValueAnimator.RESTART
        a.duration = 1500

        a.start()
        animator = a
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
