/*
 * Draws one vertical line that sweeps across the view and back. The animator's update listener
 * rebuilds the path from the current fraction and invalidates the view, while onDraw only strokes
 * the last path built. The animator starts in init and again on attach, and is cancelled on
 * detach.
 */
package com.dralaro.practice.model

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.dralaro.practice.R

class AnimatedPath @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    val path = Path()
    val paint = Paint()

    val animator: ValueAnimator

    private fun setupPath(progress: Float) {
        path.reset()
        // Before layout the size is zero, so the path stays empty and nothing is drawn.
        if (width == 0 || height == 0) return
        // With a width of 400 and progress 0.25, the line sits at x = 100. It runs 10 px past the
        // top and bottom so its ends lie outside the view.
        path.moveTo(width.toFloat() * progress, -10f)
        path.lineTo(width.toFloat() * progress, (height + 10).toFloat())
    }

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // 3 dp, converted to pixels.
        paint.strokeWidth = 3 * resources.displayMetrics.density
        paint.color = context.getColor(R.color.cropCameraFilter)
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.isDither = true

        // Runs while the view is attached, sweeping across and back, 1000 ms each way.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { setupPath(it.animatedValue as Float); invalidate() }
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 1000
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }
}
