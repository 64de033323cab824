// Stand-in for AndroidTagView's TagContainerLayout (co.lujun:androidtagview): lays its tags out in
// rows, wrapping to a new row when one is full. Crosses on the tags are off unless the layout sets
// app:tag_enable_cross="true".
package co.lujun.androidtagview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

open class TagContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    private val tagTexts = ArrayList<String>()
    private var onTagClickListener: TagView.OnTagClickListener? = null
    private val spacing = (5 * resources.displayMetrics.density).toInt()

    var isEnableCross: Boolean =
        attrs?.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "tag_enable_cross", false) ?: false
        set(value) {
            field = value
            rebuild()
        }

    var tags: List<String>
        get() = tagTexts.toList()
        set(value) {
            tagTexts.clear()
            tagTexts.addAll(value)
            rebuild()
        }

    fun addTag(text: String?, position: Int) {
        if (position < 0 || position > tagTexts.size) throw RuntimeException("Illegal position!")
        tagTexts.add(position, text ?: "")
        rebuild()
    }

    fun removeTag(position: Int) {
        if (position < 0 || position >= tagTexts.size) throw RuntimeException("Illegal position!")
        tagTexts.removeAt(position)
        rebuild()
    }

    fun setOnTagClickListener(listener: TagView.OnTagClickListener?) {
        onTagClickListener = listener
        for (i in 0 until childCount) (getChildAt(i) as TagView).listener = listener
    }

    private fun rebuild() {
        removeAllViews()
        tagTexts.forEachIndexed { index, text ->
            val view = TagView(context, text, isEnableCross)
            view.position = index
            view.listener = onTagClickListener
            addView(view)
        }
        requestLayout()
        invalidate()
    }

    /**
     * Rows are always filled left to right, and their number is never capped; the library can also
     * center or right-align rows and limit how many there are (container_gravity,
     * container_max_lines).
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else MeasureSpec.getSize(widthMeasureSpec)
        val available = maxWidth - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var totalHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val w = child.measuredWidth
            if (lineWidth > 0 && lineWidth + spacing + w > available) {
                totalHeight += lineHeight + spacing
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += (if (lineWidth > 0) spacing else 0) + w
            lineHeight = maxOf(lineHeight, child.measuredHeight)
            widest = maxOf(widest, lineWidth)
        }
        totalHeight += lineHeight
        val width = resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val available = r - l - paddingLeft - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val w = child.measuredWidth
            if (x > paddingLeft && x - paddingLeft + w > available) {
                x = paddingLeft
                y += lineHeight + spacing
                lineHeight = 0
            }
            child.layout(x, y, x + w, y + child.measuredHeight)
            x += w + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
