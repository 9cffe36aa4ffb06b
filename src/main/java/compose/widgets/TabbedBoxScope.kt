package compose.widgets

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Each page call adds a tab header and its page, in call order.
 */
interface TabbedBoxScope {
  /**
   * Adds a new tab to the container.
   *
   * @param tabContent Composable that renders the tab content.
   * The parameter of the lambda defines whether the tab is currently selected.
   * @param pageContent Composable that renders the page content, with the [BoxScope] of the
   * container as receiver.
   */
  fun page(
    tabContent: @Composable (isCurrentPage: Boolean) -> Unit,
    pageContent: @Composable BoxScope.() -> Unit
  )
}
