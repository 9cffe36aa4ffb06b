package compose.widgets

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The content's view of a [VerticallyScrollableBox]: the [scrollState] to scroll by.
 */
interface VerticallyScrollableBoxScope {
    val scrollState: ScrollState
}

/**
 * A box whose content scrolls with [scrollState], with a vertical scrollbar at its right edge.
 */
@Composable
fun VerticallyScrollableBox(
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState(),
    content: @Composable VerticallyScrollableBoxScope.() -> Unit
) {
    // Keyed on scrollState, so content gets a new scope only when a different ScrollState is
    // passed.
    val scope = remember(scrollState) {
        object : VerticallyScrollableBoxScope {
            override val scrollState = scrollState
        }
    }
    Box(modifier) {
        scope.content()
        // Placed after content so the scrollbar is drawn over it.
        VerticalScrollbarInBox(Modifier.align(Alignment.CenterEnd), rememberScrollbarAdapter(scrollState), false)
    }
}
