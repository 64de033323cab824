// Stand-in for GraphView's data points (com.jjoe64:graphview).
package com.jjoe64.graphview.series

import java.io.Serializable

interface DataPointInterface {
    val x: Double
    val y: Double
}

/**
 * This stub has no Date constructor, unlike the library's DataPoint.
 */
open class DataPoint(override val x: Double, override val y: Double) : DataPointInterface, Serializable {
    override fun toString(): String = "[$x/$y]"
}
