// Stand-in for AndroidMath's MTMathView (com.agog.mathdisplay, JitPack-only): parses its LaTeX with
// the parser and draws the formula as a line of text in its font size and colour; a parse error is
// kept in lastError and, when displayErrorInline is set, drawn in red instead.
package com.agog.mathdisplay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.agog.mathdisplay.parse.MTMathListBuilder
import com.agog.mathdisplay.parse.MTParseError
import com.agog.mathdisplay.parse.MTParseErrors

open class MTMathView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var displayText = ""
    private var textColor = Color.BLACK

    val lastError = MTParseError()

    var displayErrorInline: Boolean = true
        set(value) {
            field = value
            update()
        }

    var fontSize: Float = 20f * resources.displayMetrics.density
        set(value) {
            field = value
            update()
        }

    var latex: String = ""
        set(value) {
            field = value
            update()
        }

    fun setTextColor(color: Int) {
        textColor = color
        invalidate()
    }

    fun getTextColor(): Int = textColor

    private fun update() {
        val builder = MTMathListBuilder(latex)
        val list = builder.build()
        lastError.copyFrom(builder.error)
        displayText = when {
            list != null -> list.toText().trim()
            displayErrorInline -> lastError.errordesc ?: ""
            else -> ""
        }
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        paint.textSize = fontSize
        val fm = paint.fontMetrics
        val width = paint.measureText(displayText).toInt() + paddingLeft + paddingRight
        val height = (fm.descent - fm.ascent).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.textSize = fontSize
        paint.color = if (lastError.errorcode != MTParseErrors.ErrorNone) Color.RED else textColor
        // The formula is drawn as one line of plain text in the paint's default typeface, whereas
        // AndroidMath typesets it with its math font, so fractions, scripts and radicals appear
        // here in linear form.
        canvas.drawText(displayText, paddingLeft.toFloat(), paddingTop - paint.fontMetrics.ascent, paint)
    }
}
