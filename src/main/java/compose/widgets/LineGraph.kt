/*
 * Plots functions as polylines on a Canvas over a labelled grid, and follows the pointer to draw a
 * hover line with a dot and a value label for each function. Pointer events write hoverX, and the
 * Canvas and the label Text composables both read it, so each move redraws them. Grid spacing
 * turns the minimum gap in pixels into function units, which gridStep rounds up to 1, 2 or 5 times
 * a power of ten; gridValues then lists that step's multiples inside the range. The labels are
 * composables laid over the canvas, so they use the size recorded by onSizeChanged rather than the
 * DrawScope size.
 */
package compose.widgets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * One line of a graph: the function it plots and its colour.
 */
class GraphLine(
    val function: (Double) -> Number,
    val color: Color
)

/**
 * Look of the vertical line shown at the pointer and of the value labels beside it.
 */
data class GraphHoverLineProperties(
    val color: Color,
    val width: Dp,
    val labelFormatter: (Double) -> String,
    val labelBackground: Color
)

/**
 * Length of the range, `endInclusive - start`.
 */
fun ClosedFloatingPointRange<Double>.getSize(): Double = endInclusive - start

/**
 * Plots [lines] over [xRange] and [yRange] on a labelled grid; while hovered, shows a vertical line
 * at the pointer with each line's value there.
 */
@Composable
fun LineGraph(
    xRange: ClosedFloatingPointRange<Double>,
    yRange: ClosedFloatingPointRange<Double>,
    lines: List<GraphLine>,
    properties: GraphProperties,
    modifier: Modifier = Modifier
) {
    val textMeasurer = rememberTextMeasurer()
    // Stays Size.Zero until the first layout, and the check further down skips the labels until
    // then.
    var size by remember { mutableStateOf(Size.Zero) }
    // Null while the pointer is outside the graph; otherwise the pointer's x in pixels.
    var hoverX by remember { mutableStateOf<Float?>(null) }

    Box(
        modifier
            .clipToBounds()
            .onSizeChanged { size = Size(it.width.toFloat(), it.height.toFloat()) }
            .pointerInput(Unit) {
                // The loop never ends on its own; it stops only when the pointerInput coroutine is
                // cancelled, and with a Unit key that happens only when the graph leaves
                // composition.
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        // Exit clears the hover, and every other event type (enter, move, press)
                        // sets it to the first change's x.
                        hoverX = if (event.type == PointerEventType.Exit) null else event.changes.first().position.x
                    }
                }
            }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // The grid is painted first, so the function lines and the hover marks are drawn over
            // it.
            drawGrid(DrawHelpers(xRange, yRange, null, this.size), properties, textMeasurer)
            for (line in lines) {
                val helpers = DrawHelpers(xRange, yRange, line, this.size)
                val path = Path()
                // Each whole-pixel column from 0 to the width adds one point, e.g. a width of
                // 300.5 gives columns 0..300, which is 301 points.
                for (xPx in 0..this.size.width.toInt()) {
                    val yPx = helpers.functionPx(xPx.toFloat())
                    if (xPx == 0) path.moveTo(0f, yPx) else path.lineTo(xPx.toFloat(), yPx)
                }
                drawPath(path, line.color, style = Stroke(width = 2.dp.toPx()))
            }
            // The hover marks come last, so they sit above every line.
            hoverX?.let { x ->
                val hover = properties.hoverLineProperties
                drawLine(hover.color, Offset(x, 0f), Offset(x, this.size.height), hover.width.toPx())
                for (line in lines) {
                    drawCircle(line.color, 3.dp.toPx(), Offset(x, DrawHelpers(xRange, yRange, line, this.size).functionPx(x)))
                }
            }
        }
        // The delegated property is copied to a local because Kotlin cannot smart-cast a delegated
        // var to non-null.
        val x = hoverX
        if (x != null && size != Size.Zero) {
            val hover = properties.hoverLineProperties
            for (line in lines) {
                val helpers = DrawHelpers(xRange, yRange, line, size)
                val value = line.function(helpers.xPxToFunction(x)).toDouble()
                // Each label sits 6dp right of the hover line, with its top at that line's pixel
                // y.
                Text(
                    hover.labelFormatter(value),
                    color = line.color,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .offset { IntOffset((x + 6.dp.toPx()).roundToInt(), helpers.functionPx(x).roundToInt()) }
                        .background(hover.labelBackground)
                        .padding(horizontal = 2.dp)
                )
            }
        }
    }
}

/** Grid lines at a nice step no closer than the minimum distances, each labelled. */
private fun DrawScope.drawGrid(helpers: DrawHelpers, properties: GraphProperties, textMeasurer: TextMeasurer) {
    val style = TextStyle(color = properties.labelColor, fontSize = 12.sp)
    val xRange = helpers.xRange
    val yRange = helpers.yRange

    // Example: a 60px minimum over a 12-unit range on a 600px canvas gives 60 * 12 / 600 = 1.2
    // units, gridStep rounds that to 2, and gridValues(-6..6, 2) yields -6, -4, ..., 6.
    val xStep = gridStep(properties.verticalLinesMinDistance.toPx() * xRange.getSize() / size.width)
    for (x in gridValues(xRange, xStep)) {
        val xPx = helpers.functionXToPx(x).toFloat()
        drawLine(properties.lineColor, Offset(xPx, 0f), Offset(xPx, size.height))
        val text = textMeasurer.measure(properties.xLabelFormatter(x), style)
        val offset = properties.xLabelOffset.toPx()
        // The label sits offset px right of its line, with its bottom edge offset px above the
        // canvas bottom.
        drawText(text, topLeft = Offset(xPx + offset, size.height - text.size.height - offset))
    }

    val yStep = gridStep(properties.horizontalLinesMinDistance.toPx() * yRange.getSize() / size.height)
    for (y in gridValues(yRange, yStep)) {
        // Pixel y grows downward.
        val yPx = size.height - ((y - yRange.start) / yRange.getSize() * size.height).toFloat()
        drawLine(properties.lineColor, Offset(0f, yPx), Offset(size.width, yPx))
        val text = textMeasurer.measure(properties.yLabelFormatter(y), style)
        val offset = properties.yLabelOffset.toPx()
        // The label sits just above its line, offset px in from the left edge.
        drawText(text, topLeft = Offset(offset, yPx - text.size.height - offset))
    }
}

/** The smallest step of 1, 2 or 5 times a power of ten that is at least [minStep]. */
internal fun gridStep(minStep: Double): Double {
    // Example: minStep 0.026 has log10 of about -1.59, which floors to -2, so power is 0.01; the
    // candidates are 0.01, 0.02, 0.05 and 0.1, and the first one at least 0.026 is 0.05. The 10
    // candidate covers cases such as 7, which has power 1 and gives 10.
    val power = 10.0.pow(floor(log10(minStep)))
    return listOf(1.0, 2.0, 5.0, 10.0).map { it * power }.first { it >= minStep }
}

/** Multiples of [step] within [range]. */
private fun gridValues(range: ClosedFloatingPointRange<Double>, step: Double): List<Double> =
    (ceil(range.start / step).toLong()..floor(range.endInclusive / step).toLong()).map { it * step }
