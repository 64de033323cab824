// Stand-in for GraphView's LineGraphSeries (com.jjoe64:graphview): a line through the points.
package com.jjoe64.graphview.series

import android.graphics.Canvas
import android.graphics.Paint
import com.jjoe64.graphview.GraphView

open class LineGraphSeries<E : DataPointInterface> @JvmOverloads constructor(data: Array<E>? = null) : BaseSeries<E>(data) {
    var thickness: Int = 5
    var isDrawDataPoints: Boolean = false
    var dataPointsRadius: Float = 10f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(graphView: GraphView, canvas: Canvas, isSecondScale: Boolean) {
        paint.color = color
        paint.strokeWidth = thickness.toFloat()
        var previous: Pair<Float, Float>? = null
        // Every point is drawn, even outside the viewport, where the library draws only the
        // visible range.
        for (point in data) {
            val current = toScreen(graphView, point.x, point.y)
            previous?.let { canvas.drawLine(it.first, it.second, current.first, current.second, paint) }
            if (isDrawDataPoints) canvas.drawCircle(current.first, current.second, dataPointsRadius, paint)
            previous = current
        }
    }
}
