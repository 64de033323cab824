// Stand-in for GraphView's GridLabelRenderer (com.jjoe64:graphview): the grid lines and the axis
// labels.
package com.jjoe64.graphview

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class GridLabelRenderer internal constructor(private val graphView: GraphView) {
    enum class GridStyle {
        BOTH, VERTICAL, HORIZONTAL, NONE;

        fun drawHorizontal(): Boolean = this == BOTH || this == HORIZONTAL
        fun drawVertical(): Boolean = this == BOTH || this == VERTICAL
    }

    var gridStyle: GridStyle = GridStyle.BOTH
    var isHorizontalLabelsVisible: Boolean = true
    var isVerticalLabelsVisible: Boolean = true
    var gridColor: Int = Color.BLACK
    var horizontalLabelsColor: Int = Color.BLACK
    var verticalLabelsColor: Int = Color.BLACK
    var numHorizontalLabels: Int = 5
    var numVerticalLabels: Int = 5
    var textSize: Float = 14f * graphView.resources.displayMetrics.scaledDensity

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    internal val labelWidth: Float
        get() = if (isVerticalLabelsVisible) paint.apply { textSize = this@GridLabelRenderer.textSize }.measureText("000") + textSize / 2 else 0f

    internal val labelHeight: Float
        get() = if (isHorizontalLabelsVisible) textSize * 1.5f else 0f

    internal fun draw(canvas: Canvas) {
        val viewport = graphView.viewport
        val left = graphView.graphContentLeft
        val top = graphView.graphContentTop
        val width = graphView.graphContentWidth
        val height = graphView.graphContentHeight
        paint.textSize = textSize
        for (i in 0 until numVerticalLabels) {
            // Rows and labels are spaced evenly from the viewport's min to max, without the
            // library's rounding to round steps: five labels over 0 to 10 read 0, 2.5, 5, 7.5 and
            // 10.
            val y = top + height - height * i / (numVerticalLabels - 1).coerceAtLeast(1)
            if (gridStyle.drawHorizontal()) {
                paint.color = gridColor
                canvas.drawLine(left, y, left + width, y, paint)
            }
            if (isVerticalLabelsVisible) {
                val minY = viewport.getMinY(false)
                val value = minY + (viewport.getMaxY(false) - minY) * i / (numVerticalLabels - 1).coerceAtLeast(1)
                paint.color = verticalLabelsColor
                canvas.drawText(format(value), 0f, y + textSize / 3, paint)
            }
        }
        for (i in 0 until numHorizontalLabels) {
            val x = left + width * i / (numHorizontalLabels - 1).coerceAtLeast(1)
            if (gridStyle.drawVertical()) {
                paint.color = gridColor
                canvas.drawLine(x, top, x, top + height, paint)
            }
            if (isHorizontalLabelsVisible) {
                val minX = viewport.getMinX(false)
                val value = minX + (viewport.getMaxX(false) - minX) * i / (numHorizontalLabels - 1).coerceAtLeast(1)
                paint.color = horizontalLabelsColor
                canvas.drawText(format(value), x, top + height + textSize * 1.2f, paint)
            }
        }
    }

    /**
     * Whole values print without decimals and others with one, in the default locale, where the
     * library formats through its label formatter.
     */
    private fun format(value: Double): String =
        if (value == Math.floor(value)) value.toLong().toString() else String.format("%.1f", value)
}
