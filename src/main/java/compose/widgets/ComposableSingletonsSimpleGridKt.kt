/*
 * Holds a shared default cell lambda that fills a grid cell with an empty Spacer.
 */
package compose.widgets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsSimpleGridKt {
val emptyCell: @Composable GridScope.GridCellScope.() -> Unit =
    { Spacer(Modifier) }
}
