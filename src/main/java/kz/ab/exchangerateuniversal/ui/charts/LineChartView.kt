/*
 * A custom view that draws a price series as one stroked line. Setting points stores the list and
 * invalidates the view. onDraw then asks scaled for screen positions at the view's current size
 * and chartPadding, and draws nothing, a single dot, or a path through all positions with a
 * round-capped green paint.
 */
package kz.ab.exchangerateuniversal.ui.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import kz.ab.exchangerateuniversal.R

/**
 * Draws a price series as one line: the first point on the left, the last on the right, the
 * lowest price at the bottom and the highest at the top.
 */
class LineChartView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * invalidate schedules onDraw, which reads the newly assigned list.
     */
    var points: List<Double> = ArrayList()
        set(value) {
            field = value
            invalidate()
        }

    // Space kept free on each side, so the stroke is not cut at the edges.
    var chartPadding: Float = 8 * resources.displayMetrics.density

    /**
     * The stroke is 2 dp wide; round caps and joins smooth the corners between segments and make a
     * single drawPoint a round dot.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = ContextCompat.getColor(context, R.color.colorGreen)
    }

    /**
     * Positions of the points in a width x height area: x evenly from padding to width - padding,
     * y from height - padding (min) to padding (max). One point sits in the centre; a flat series
     * (max == min) runs at half height; an empty series gives no points.
     */
    fun scaled(width: Float, height: Float, padding: Float = chartPadding): List<PointF> {
        if (points.isEmpty()) return ArrayList()
        if (points.size == 1) return listOf(PointF(width / 2, height / 2))
        val min = points.minOrNull()!!
        val max = points.maxOrNull()!!
        // E.g. width 116, padding 8 and five points: stepX = 100 / 4 = 25, so x = 8, 33, 58, 83,
        // 108.
        val stepX = (width - 2 * padding) / (points.size - 1)
        val rangeY = height - 2 * padding
        // Screen y grows downward, so a price's share of the range is subtracted from the bottom
        // edge. With height 58, padding 8, min 10, max 20 and price 15, y = 58 - 8 - 0.5 * 42 =
        // 29. The max == min case would otherwise divide by zero.
        return points.mapIndexed { i, price ->
            val y = if (max == min) height / 2
            else height - padding - ((price - min) / (max - min) * rangeY).toFloat()
            PointF(padding + i * stepX, y)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val scaled = scaled(width.toFloat(), height.toFloat())
        if (scaled.isEmpty()) return
        if (scaled.size == 1) {
            canvas.drawPoint(scaled[0].x, scaled[0].y, paint)
            return
        }
        val path = Path()
        path.moveTo(scaled[0].x, scaled[0].y)
        for (i in 1 until scaled.size) {
            path.lineTo(scaled[i].x, scaled[i].y)
        }
        canvas.drawPath(path, paint)
    }
}
