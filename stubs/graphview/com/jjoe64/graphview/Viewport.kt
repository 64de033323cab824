// Stand-in for GraphView's Viewport (com.jjoe64:graphview): the value range that the graph
// shows, set by hand or taken from the series.
package com.jjoe64.graphview

/**
 * Nothing scrolls or zooms here: the range is only the set bounds or the series' extent, unlike
 * the library's scalable viewport.
 */
class Viewport internal constructor(private val graphView: GraphView) {
    var isXAxisBoundsManual: Boolean = false
    var isYAxisBoundsManual: Boolean = false

    private var minX = 0.0
    private var maxX = 0.0
    private var minY = 0.0
    private var maxY = 0.0

    fun setMinX(minX: Double) { this.minX = minX }
    fun setMaxX(maxX: Double) { this.maxX = maxX }
    fun setMinY(minY: Double) { this.minY = minY }
    fun setMaxY(maxY: Double) { this.maxY = maxY }

    fun getMinX(completeRange: Boolean): Double =
        if (isXAxisBoundsManual && !completeRange) minX else graphView.series.filter { !it.isEmpty() }.minOfOrNull { it.lowestValueX } ?: 0.0

    fun getMaxX(completeRange: Boolean): Double =
        if (isXAxisBoundsManual && !completeRange) maxX else graphView.series.filter { !it.isEmpty() }.maxOfOrNull { it.highestValueX } ?: 0.0

    fun getMinY(completeRange: Boolean): Double =
        if (isYAxisBoundsManual && !completeRange) minY else graphView.series.filter { !it.isEmpty() }.minOfOrNull { it.lowestValueY } ?: 0.0

    fun getMaxY(completeRange: Boolean): Double =
        if (isYAxisBoundsManual && !completeRange) maxY else graphView.series.filter { !it.isEmpty() }.maxOfOrNull { it.highestValueY } ?: 0.0
}
