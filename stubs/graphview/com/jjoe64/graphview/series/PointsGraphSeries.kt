// Stand-in for GraphView's PointsGraphSeries (com.jjoe64:graphview): a mark at each point.
package com.jjoe64.graphview.series

import android.graphics.Canvas
import android.graphics.Paint
import com.jjoe64.graphview.GraphView

open class PointsGraphSeries<E : DataPointInterface> @JvmOverloads constructor(data: Array<E>? = null) : BaseSeries<E>(data) {
    enum class Shape { POINT, TRIANGLE, RECTANGLE }

    fun interface CustomShape {
        fun draw(canvas: Canvas, paint: Paint, x: Float, y: Float, dataPoint: DataPointInterface)
    }

    var size: Float = 20f
    var shape: Shape = Shape.POINT
    private var customShape: CustomShape? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setCustomShape(shape: CustomShape) {
        customShape = shape
    }

    override fun draw(graphView: GraphView, canvas: Canvas, isSecondScale: Boolean) {
        // Points outside the viewport are drawn too, where the library skips them.
        for (point in data) {
            paint.color = color
            val (x, y) = toScreen(graphView, point.x, point.y)
            val custom = customShape
            when {
                custom != null -> custom.draw(canvas, paint, x, y, point)
                // TRIANGLE falls through to a circle here, where the library draws a triangle.
                shape == Shape.RECTANGLE -> canvas.drawRect(x - size, y - size, x + size, y + size, paint)
                else -> canvas.drawCircle(x, y, size, paint)
            }
        }
    }
}
