package app.graph

import com.jjoe64.graphview.series.DataPoint

/**
 * One quiz on the summary graph: x is its place, y its score; color is the shade its grade gets.
 */
class ScorePoint(x: Double, y: Double) : DataPoint(x, y) {
    var color: Int = 0
}
