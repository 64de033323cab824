/*
 * Dispatches touch events by kind. Kind 0 feeds a GestureDetector and clicks the target
 * FrameLayout when a detected gesture ends with ACTION_UP; kind 1 hands the event to
 * CameraUtil.onPreviewTouch with a CameraControl. Other kinds drive a crop box: the detector sees
 * each event first, and events it does not consume, arriving from a CornerView, record the press
 * point on the CropController and resize its crop view as the finger moves.
 */
package app.camera

import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.camera.core.CameraControl
import com.dralaro.practice.CornerView
import com.dralaro.practice.R
import com.dralaro.practice.model.CropController
import com.dralaro.symbolablibrary.models.CameraUtil

class TouchHandler(
    private val kind: Int,
    private val detector: Any,
    private val target: Any
) : View.OnTouchListener {
    override fun onTouch(v: View?, me: MotionEvent?): Boolean {
        val event = me!!
        when (kind) {
            0 -> {
                val detector = this.detector as GestureDetector
                val result = detector.onTouchEvent(event)
                val isUp = event.action == MotionEvent.ACTION_UP
                if (isUp && result) {
                    (target as FrameLayout).performClick()
                }
                return result
            }
            1 -> {
                val detector = this.detector as CameraUtil
                return CameraUtil.onPreviewTouch(detector, target as CameraControl, v!!, event)
            }
            else -> {
                val detector = this.detector as GestureDetector
                val consumed = detector.onTouchEvent(event)
                if (!consumed) {
                    val sideFrameLayout = v as CornerView
                    val e = event
                    // Masking keeps only the action code, so the pointer-index bits of multi-touch
                    // events do not change the match; 0, 1 and 2 are ACTION_DOWN, ACTION_UP and
                    // ACTION_MOVE.
                    val actionIndex = e.action and MotionEvent.ACTION_MASK
                    val crop = target as CropController

                    when (actionIndex) {
                        0 -> {
                            val newPoint = Point(event.rawX.toInt(), event.rawY.toInt())
                            // The raw screen position is stored so that each move can measure its
                            // distance from the previous one.
                            crop.touchPoint = newPoint
                        }
                        1 -> {
                            crop.listener
                        }
                        2 -> {
                            // Resize the crop view by the drag distance, scaled per corner, within the parent's bounds
                            val newPoint = Point(event.rawX.toInt(), event.rawY.toInt())
                            val dx = newPoint.x - crop.touchPoint.x
                            val dy = newPoint.y - crop.touchPoint.y
                            // The corner's multipliers set the direction and strength of the
                            // resize; for example, dx 10 with xMultiplier -1 gives -10.
                            val scaledDx = dx * sideFrameLayout.xMultiplier
                            val scaledDy = dy * sideFrameLayout.yMultiplier
                            val scaledPoint = Point(scaledDx, scaledDy)
                            crop.touchPoint = newPoint

                            val v = crop.cropControl
                            val offset = v.resources.getDimension(R.dimen.select_picture_image_offset).toInt()
                            // The width changes by twice the scaled drag and is then clamped
                            // between 2 * offset and the parent width plus offset. With width 300,
                            // scaled x -10, offset 20 and parent width 500, it becomes 280, inside
                            // the 40..520 range.
                            var desiredWidth = v.width + 2 * scaledPoint.x
                            val minWidth = 2 * offset
                            if (desiredWidth < minWidth) desiredWidth = minWidth
                            val maxWidth = crop.parentView.width + offset
                            if (desiredWidth > maxWidth) desiredWidth = maxWidth

                            var desiredHeight = v.height + 2 * scaledPoint.y
                            val minHeight = 2 * offset
                            if (desiredHeight < minHeight) desiredHeight = minHeight
                            val maxHeight = crop.parentView.height + offset
                            if (desiredHeight > maxHeight) desiredHeight = maxHeight

                            val params = v.layoutParams
                            params.width = desiredWidth
                            params.height = desiredHeight
                            v.layoutParams = params
                        }
                    }
                }
                // Returning true claims the whole gesture for this listener, so the later move and
                // up events keep arriving here.
                return true
            }
        }
    }
}
