/*
 * Shows a blurred, darkened copy of another view. Setting targetView moves a layout listener onto
 * the new view and refreshes at once, and each later layout of the target refreshes again. A
 * refresh draws the target into a bitmap, blurs it through FastBlur's task, darkens it and sets it
 * as this view's image on the UI thread.
 */
package com.dralaro.symbolablibrary.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import bolts.Task

class DralaroBlurringView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * All nine callback arguments are ignored; any layout callback from the target simply redraws
     * the blur.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        refreshBlur()
    }

    var targetView: View? = null
        set(view) {
            field?.removeOnLayoutChangeListener(layoutChangeListener)
            field = view
            // Runs before the listener is added; a target not yet laid out has zero size, so
            // nothing is drawn until its first layout fires the listener.
            refreshBlur()
            view?.addOnLayoutChangeListener(layoutChangeListener)
        }

    init {
        // An empty listener still makes this view consume clicks
        setOnClickListener { }
    }

    private fun getBitmap(): Bitmap? {
        val targetView = this.targetView
        // Zero-sized targets are rejected here because createBitmap throws for a width or height
        // of zero.
        if (targetView == null || targetView.width == 0 || targetView.height == 0) { return null }
        val bitmap = Bitmap.createBitmap(targetView.width, targetView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val backgroundDrawable = targetView.background

        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        targetView.draw(canvas)
        return bitmap
    }

    private fun refreshBlur() {
        // isShown is false unless this view and all its ancestors are visible and attached;
        // becoming visible later does not retry, only a target layout or a new targetView does.
        if (!this.isShown) {
            return
        }

        val originalBitmap = this.getBitmap()

        // A failed or cancelled blur task skips both continuations. The second onSuccess, with the
        // executor first, is the TaskExtensions overload, which runs setImageBitmap on the UI
        // thread.
        originalBitmap?.let{ bitmap ->
            FastBlur.fastBlur(bitmap, 0.5f, 10)
                .onSuccess { task ->
                    val result = task.result
                    result?.let { tintImage (it, Color.parseColor("#66000000")) }
                }
                .onSuccess(Task.UI_THREAD_EXECUTOR) { tintedTask ->
                    val result = tintedTask.result
                    result?.let { setImageBitmap(it) }
                }
        }
    }

    /**
     * Writes into a new bitmap the same size as the input and leaves the input untouched.
     */
    private fun tintImage (bitmap: Bitmap, color: Int): Bitmap {
        val paint = Paint()
        paint.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.DARKEN))
        val outUpscaledBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outUpscaledBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return outUpscaledBitmap
    }

    /**
     * The bodies of this view's lambdas, as the code's outlined listeners and continuations call
     * them: the layout listener, the click listener and the two blur continuations.
     */
    companion object {
        @JvmStatic
        fun handleLayoutChange(blurringView: DralaroBlurringView, view: View?, left: Int, top: Int, right: Int, bottom: Int,
                               oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            blurringView.refreshBlur()
        }

        @JvmStatic
        fun onBlurredAreaClick(view: View) {
        }

        @JvmStatic
        fun onTaskCompleted(blurringView: DralaroBlurringView, task: Task<*>): Bitmap? =
            (task.result as Bitmap?)?.let { blurringView.tintImage(it, Color.parseColor("#66000000")) }

        @JvmStatic
        fun onPendingResult(blurringView: DralaroBlurringView, task: Task<*>) {
            (task.result as Bitmap?)?.let { blurringView.setImageBitmap(it) }
        }
    }
}
