/*
 * Groups a graph's styling settings: line and label colors, label offsets, minimum spacing between
 * grid lines, axis value-to-text formatters, and hover-line settings.
 */
package compose.widgets

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class GraphProperties(
    val lineColor: Color,
    val labelColor: Color,
    val yLabelOffset: Dp,
    val xLabelOffset: Dp,
    val horizontalLinesMinDistance: Dp,
    val verticalLinesMinDistance: Dp,
    val xLabelFormatter: (Double) -> String,
    val yLabelFormatter: (Double) -> String,
    val hoverLineProperties: GraphHoverLineProperties
)
