package app.graph

import com.jjoe64.graphview.series.PointsGraphSeries

/**
 * The quiz scores as dots, each in its point's own color.
 */
class ScoreSeries : PointsGraphSeries<ScorePoint>() {

    fun init() {
        setCustomShape { canvas, paint, x, y, dataPoint ->
            paint.color = (dataPoint as ScorePoint).color
            canvas.drawCircle(x, y, size / 2, paint)
        }
    }

    /**
     * Adds the point after the last one, keeping at most maxDataPoints.
     */
    fun addPoint(point: ScorePoint, maxDataPoints: Int) {
        appendData(point, false, maxDataPoints)
    }
}
