// Stand-in for AndroidTagView's TagView (co.lujun:androidtagview): one tag, its text with an
// optional cross after it. A tap on the cross (its right end, as wide as the view is tall) reports a
// cross click; a tap elsewhere a tag click; a long press a long click.
package co.lujun.androidtagview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.widget.TextView

@SuppressLint("ViewConstructor")
class TagView internal constructor(
    context: Context,
    val text: String,
    val isEnableCross: Boolean
) : TextView(context) {

    interface OnTagClickListener {
        fun onTagClick(position: Int, text: String?)
        fun onTagLongClick(position: Int, text: String?)
        fun onTagCrossClick(position: Int)
    }

    internal var position: Int = 0
    internal var listener: OnTagClickListener? = null
    private var lastTouchX = -1f

    init {
        val density = resources.displayMetrics.density
        setText(if (isEnableCross) "$text  ×" else text)
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.rgb(0xFF, 0xFF, 0xFF))
        setPadding((10 * density).toInt(), (4 * density).toInt(), (10 * density).toInt(), (4 * density).toInt())
        background = GradientDrawable().apply {
            cornerRadius = 15 * density
            setColor(Color.rgb(0x33, 0xB5, 0xE5))
        }
        setOnClickListener {
            if (isEnableCross && lastTouchX >= width - height) {
                listener?.onTagCrossClick(position)
            } else {
                listener?.onTagClick(position, text)
            }
            lastTouchX = -1f
        }
        setOnLongClickListener {
            listener?.onTagLongClick(position, text)
            true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_DOWN) lastTouchX = event.x
        return super.onTouchEvent(event)
    }
}
