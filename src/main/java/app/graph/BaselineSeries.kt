package app.graph

import com.jjoe64.graphview.series.LineGraphSeries

/**
 * The line through the quiz scores.
 */
class BaselineSeries : LineGraphSeries<ScorePoint>() {

    fun init() {
        thickness = 4
    }

    /**
     * Adds the point after the last one, keeping at most maxDataPoints.
     */
    fun addPoint(point: ScorePoint, maxDataPoints: Int) {
        appendData(point, false, maxDataPoints)
    }
}
