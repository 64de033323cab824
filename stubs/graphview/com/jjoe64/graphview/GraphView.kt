// Stand-in for GraphView (com.jjoe64:graphview): a view that draws its grid, its labels and its
// series within the viewport's value range.
package com.jjoe64.graphview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.jjoe64.graphview.series.Series

open class GraphView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private val seriesList = ArrayList<Series<*>>()

    val viewport = Viewport(this)
    val gridLabelRenderer = GridLabelRenderer(this)

    val series: List<Series<*>>
        get() = seriesList

    fun addSeries(s: Series<*>) {
        seriesList.add(s)
        invalidate()
    }

    val graphContentLeft: Float
        get() = paddingLeft + gridLabelRenderer.labelWidth

    val graphContentTop: Float
        get() = paddingTop.toFloat()

    val graphContentWidth: Float
        get() = (width - paddingRight - graphContentLeft).coerceAtLeast(0f)

    val graphContentHeight: Float
        get() = (height - paddingBottom - paddingTop - gridLabelRenderer.labelHeight).coerceAtLeast(0f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        gridLabelRenderer.draw(canvas)
        // Only the grid and the series are drawn; the library also draws a title, a legend and
        // second-scale series.
        for (s in seriesList) s.draw(this, canvas, false)
    }
}
