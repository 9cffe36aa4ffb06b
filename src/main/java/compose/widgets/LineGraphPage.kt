/*
 * Plots sin x and x²/10 on one LineGraph over fixed x and y ranges, with light grid lines at least
 * 60dp apart across and 40dp apart down. The axis labels drop trailing zeros, while the hover
 * labels always show three decimals.
 */
package compose.widgets

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.text.DecimalFormat
import kotlin.math.sin

/**
 * Gallery page: sin x and x²/10 on one graph.
 */
@Composable
fun LineGraphPage() {
    // The "0.##" pattern prints at most two decimals and drops trailing zeros, e.g. 2.0 → "2" and
    // -0.5 → "-0.5".
    val axisFormat = DecimalFormat("0.##")
    LineGraph(
        xRange = -6.0..6.0,
        yRange = -1.2..4.0,
        lines = listOf(
            GraphLine({ sin(it) }, Color(0xFF1E88E5)),
            GraphLine({ it * it / 10 }, Color(0xFFE53935))
        ),
        properties = GraphProperties(
            lineColor = Color.LightGray,
            labelColor = Color.Gray,
            yLabelOffset = 4.dp,
            xLabelOffset = 4.dp,
            horizontalLinesMinDistance = 40.dp,
            verticalLinesMinDistance = 60.dp,
            xLabelFormatter = { axisFormat.format(it) },
            yLabelFormatter = { axisFormat.format(it) },
            hoverLineProperties = GraphHoverLineProperties(
                color = Color.DarkGray,
                width = 1.dp,
                labelFormatter = { "%.3f".format(it) },
                labelBackground = Color.White.copy(alpha = 0.8f)
            )
        ),
        modifier = Modifier.fillMaxSize().padding(16.dp)
    )
}
