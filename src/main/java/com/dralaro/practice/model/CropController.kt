package com.dralaro.practice.model

import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.camera.CropStateListener
import com.dralaro.practice.CornerView

/**
 * Adds a tap detector to each direct CornerView child only. Other children keep their own touch
 * handling.
 */
class CropController(val cropControl: CropView, val listener: CropStateListener,
                     val parentView: View) {

    var touchPoint: Point
    init {
        touchPoint = Point()

        val childCount = cropControl.childCount
        for (i in 0 until childCount) {
            val view = cropControl.getChildAt(i)
            if (view is CornerView) {
                val detector = GestureDetector(cropControl.context, object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        listener.tracker.logEvent("TapFocus", "")
                        return true
                    }
                })
                // The detector's return value decides whether the corner view consumes the event.
                view.setOnTouchListener { _, event ->
                    detector.onTouchEvent(event)
                }
            }
        }
    }

    interface TouchStateListener

}
