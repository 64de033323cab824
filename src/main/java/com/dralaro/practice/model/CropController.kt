package com.dralaro.practice.model

import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.camera.CropStateListener
import app.camera.TouchHandler
import com.dralaro.practice.CornerView

/**
 * Adds a tap detector and corner dragging (TouchHandler kind 2) to each direct CornerView child
 * only. Other children keep their own touch handling.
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
                        listener.logCameraEvent("TapFocus", "")
                        return true
                    }
                })
                // A tap the detector consumes is not a drag; anything else drags the corner.
                view.setOnTouchListener(TouchHandler(2, detector, this))
            }
        }
    }

    interface TouchStateListener

}
