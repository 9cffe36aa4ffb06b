/*
 * Converts between pixel positions in a drawing area of the given size and function values in
 * xRange and yRange, flipping y so larger values sit higher, and evaluates the line in pixels.
 */
package compose.widgets

import androidx.compose.ui.geometry.Size

internal class DrawHelpers(
    val xRange: ClosedFloatingPointRange<Double>,
    val yRange: ClosedFloatingPointRange<Double>,
    val line: GraphLine?,
    val size: Size
) {

    fun xPxToFunction(xPx: Float): Double {
        return xRange.start + xFactor * xPx
    }

    fun yPxToFunction(yPx: Float): Double {
        // Pixels count down from the top, so a yPx equal to the height maps to yRange.start.
        return yRange.start + yFactor * (size.height - yPx)
    }

    fun functionXToPx(x: Double): Double {
        return (x - xRange.start) / xFactor
    }

    fun functionPx(xPx: Float): Float {
        if (line != null) {
            val x = xPxToFunction(xPx)

            val yMinusRangeStart = line.function(x).toDouble() - yRange.start
            val yPx = size.height - yMinusRangeStart / yFactor

            return yPx.toFloat()
        } else {
            error("Can't compute function; line has not been specified")
        }
    }

    private val xFactor = xRange.getSize() / size.width
    private val yFactor = yRange.getSize() / size.height
}
