/*
 * A frame layout that shows one corner marker image, with the corner chosen by a required integer
 * styled attribute read during construction. Both constructors call initFromAttributes. That
 * method sets corner, inflates the child layout, picks the drawable and rotates the whole view.
 * corner is lateinit, so xMultiplier and yMultiplier throw if read before initFromAttributes has
 * set it.
 */
package com.dralaro.practice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

class CornerView : FrameLayout {
    /**
     * Each multiplier is -1 or 1 for its axis. rotation turns one shared drawing so it can serve
     * all four corners, and only BOTTOM_RIGHT uses the handle drawable.
     */
    enum class Corner constructor(val xMultiplier: Int, val yMultiplier: Int, val rotation: Float, val usesHandleDrawable: Boolean = false) {
        TOP_LEFT(-1, -1, 180F),
        TOP_RIGHT(1, -1, -90F),
        BOTTOM_LEFT(-1, 1, 90F),
        BOTTOM_RIGHT(1, 1, 0F, true);

        companion object
    }

    lateinit var corner: Corner

    val xMultiplier: Int
        get() = corner.xMultiplier

    val yMultiplier: Int
        get() = corner.yMultiplier

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initFromAttributes(context, attrs)
    }

    fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.CornerView, 0, 0).apply {
            try {
                // The default -10 is returned when the attribute is absent and falls to the else
                // branch, so the attribute must be set to a value from 0 to 3.
                val cornerValue = getInt(0, -10)
                when (cornerValue) {
                    0 -> {
                        corner = Corner.TOP_LEFT
                    }
                    1 -> {
                        corner = Corner.TOP_RIGHT
                    }
                    2 -> {
                        corner = Corner.BOTTOM_LEFT
                    }
                    3 -> {
                        corner = Corner.BOTTOM_RIGHT
                    }
                    else -> {
                        throw RuntimeException("Invalid corner $cornerValue")
                    }
                }
            } finally {
                // recycle sits in finally so the typed array is released even when the
                // invalid-corner exception is thrown.
                recycle()
            }
        }

        // Passing this as the root attaches the inflated children to this view, which is why
        // findViewById below can find crop_image.
        View.inflate(context, R.layout.view_crop_corner, this)

        val img = findViewById<ImageView>(R.id.crop_image)
        img.scaleType = ImageView.ScaleType.CENTER_INSIDE
        img.setImageResource( if (corner.usesHandleDrawable) R.drawable.crop_corner_handle else R.drawable.crop_corner )
        img.adjustViewBounds = false
        // Rotates the whole view, not only the image; for example, TOP_RIGHT turns it by -90
        // degrees.
        rotation = corner.rotation
    }
}
