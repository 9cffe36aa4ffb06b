/*
 * Declares a row scope with a button function whose content lambda receives a selected flag;
 * enabled defaults to true.
 */
package compose.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

interface SegmentedButtonsScope : RowScope {
  fun button(
    enabled: Boolean = true,
    content: @Composable (selected: Boolean) -> Unit
  )
}
