package compose.widgets

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.v2.ScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A vertical scrollbar over the full height of its box, placed by [modifier].
 * It matches the box's size without setting it, so the box keeps the height of its other content.
 */
@Composable
fun BoxScope.VerticalScrollbarInBox(
    modifier: Modifier,
    adapter: ScrollbarAdapter,
    reverseLayout: Boolean = false
) {
    // matchParentSize takes the box's measured size without adding to it; wrapContentWidth(End)
    // keeps the bar at its own width against the right edge.
    VerticalScrollbar(adapter, Modifier.matchParentSize().then(modifier).wrapContentWidth(Alignment.End), reverseLayout)
}
