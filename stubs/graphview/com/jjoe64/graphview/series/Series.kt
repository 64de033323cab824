// Stand-in for GraphView's Series and BaseSeries (com.jjoe64:graphview): the data of one series,
// kept sorted by x, which the graph view asks to draw itself.
package com.jjoe64.graphview.series

import android.graphics.Canvas
import android.graphics.Color
import com.jjoe64.graphview.GraphView

interface Series<E : DataPointInterface> {
    val lowestValueX: Double
    val highestValueX: Double
    val lowestValueY: Double
    val highestValueY: Double
    val color: Int
    fun isEmpty(): Boolean
    fun getValues(from: Double, until: Double): Iterator<E>
    fun draw(graphView: GraphView, canvas: Canvas, isSecondScale: Boolean)
}

abstract class BaseSeries<E : DataPointInterface>(data: Array<E>? = null) : Series<E> {
    protected val data = ArrayList<E>()

    override var color: Int = Color.rgb(0, 119, 204)

    var title: String? = null

    init {
        if (data != null) resetData(data)
    }

    fun resetData(data: Array<E>) {
        this.data.clear()
        this.data.addAll(data)
        checkValueOrder()
    }

    /**
     * Adds a point after the last one (its x must not be lower); keeps at most maxDataPoints,
     * dropping the oldest.
     */
    fun appendData(dataPoint: E, scrollToEnd: Boolean, maxDataPoints: Int) {
        if (data.isNotEmpty() && dataPoint.x < data.last().x) {
            throw IllegalArgumentException("new x-value must be greater then the last value. x-values has to be ordered in ASC.")
        }
        data.add(dataPoint)
        while (data.size > maxDataPoints) data.removeAt(0)
    }

    private fun checkValueOrder() {
        for (i in 1 until data.size) {
            if (data[i].x < data[i - 1].x) throw IllegalArgumentException("The order of the values is not correct. X-Values have to be ordered ASC.")
        }
    }

    override fun isEmpty(): Boolean = data.isEmpty()

    override val lowestValueX: Double get() = data.firstOrNull()?.x ?: 0.0
    override val highestValueX: Double get() = data.lastOrNull()?.x ?: 0.0
    override val lowestValueY: Double get() = data.minOfOrNull { it.y } ?: 0.0
    override val highestValueY: Double get() = data.maxOfOrNull { it.y } ?: 0.0

    override fun getValues(from: Double, until: Double): Iterator<E> =
        data.filter { it.x in from..until }.iterator()

    /** Where a value lands on the canvas, within the graph's content area and viewport. */
    protected fun toScreen(graphView: GraphView, x: Double, y: Double): Pair<Float, Float> {
        val viewport = graphView.viewport
        val minX = viewport.getMinX(false)
        val maxX = viewport.getMaxX(false)
        val minY = viewport.getMinY(false)
        val maxY = viewport.getMaxY(false)
        val spanX = if (maxX > minX) maxX - minX else 1.0
        val spanY = if (maxY > minY) maxY - minY else 1.0
        val left = graphView.graphContentLeft + ((x - minX) / spanX * graphView.graphContentWidth).toFloat()
        val top = graphView.graphContentTop + graphView.graphContentHeight - ((y - minY) / spanY * graphView.graphContentHeight).toFloat()
        return left to top
    }
}
