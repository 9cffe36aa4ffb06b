package compose.widgets

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.v2.ScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A vertical scrollbar over the full height of its box, placed by [modifier].
 */
@Composable
fun VerticalScrollbarInBox(
    modifier: Modifier,
    adapter: ScrollbarAdapter,
    reverseLayout: Boolean = false
) {
    VerticalScrollbar(adapter, modifier.fillMaxHeight(), reverseLayout)
}
