package com.dralaro.practice.model

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.dralaro.practice.CornerView
import com.dralaro.practice.R
import bolts.Task
import bolts.TaskCompletionSource
import transition.CropTransitionListener

/**
 * Layout changes animate through a LayoutTransition reported to CropTransitionListener.
 */
class CropView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    var completionSource: TaskCompletionSource<Any?>
    var animatedPath: AnimatedPath? = null

    init {
        val transitionListener = CropTransitionListener(this)
        completionSource = TaskCompletionSource<Any?>()
        val layoutTransition = LayoutTransition()
        layoutTransition.addTransitionListener(transitionListener)
        this.layoutTransition = layoutTransition
    }

    fun waitForLayout(resizing: Boolean): Task<*> {
        // Each call replaces completionSource, so a task returned earlier is tied to the old
        // source.
        completionSource = TaskCompletionSource<Any?>()
        val handler = handler
        var requested = false
        // The handler is null when the view is not attached; then nothing is posted and Task.forResult(null) is
        // returned.
        if (handler != null) {
            handler.post {
                animatedPath?.visibility = if (resizing) View.INVISIBLE else View.VISIBLE
            }
            requested = true
        }
        // Only a non-resizing request with a posted update returns the completionSource task.
        return if (!resizing && requested) {
            completionSource.task
        } else {
            Task.forResult(null)
        }
    }

    /**
     * Shows or hides the scanning line over the crop square. The task ends as waitForLayout's does:
     * once the line has appeared, or at once when it is hidden.
     */
    fun setCropVisible(visible: Boolean): Task<Any> = waitForLayout(!visible).cast()


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animatedPath = findViewById(R.id.animated_path)
        // The handler exists after attach, so the path's visibility is set here.
        waitForLayout(false)
    }

    //TODO: why are we intercepting touch?
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Move events are never intercepted.
        if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
            return false
        }
        val childCount = childCount
        for (i in 0 until childCount) {
            // Events inside a CornerView's hit rect go to that corner; all other non-move events
            // are taken by this layout.
            val view = getChildAt(i) as? CornerView ?: continue
            val rect = Rect()
            view.getHitRect(rect)
            if (rect.contains(ev.x.toInt(), ev.y.toInt())) {
                return false
            }
        }
        return true
    }
}
