package compose.widgets

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * Lays out a lazy column with optional scroll shadows, a vertical scrollbar and selection support,
 * and scrolls so the focused item stays visible.
 */
@Composable
fun LazyColumnExt(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical =
        if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    showVerticalScrollbar: Boolean = true,
    //selection
    selection: ListSelectionModel = NoSelectionModel,
    selectionBackground: Color = MaterialTheme.colors.secondary,
    showScrollShadows : Boolean = false,
    content: LazyListScope.() -> Unit
) {

    // Children stack in declaration order, so the shadows are drawn beneath the list and the
    // scrollbar on top.
    Box(modifier, contentAlignment = Alignment.TopStart) {
        if (showScrollShadows) {
            TopScrollShadow(state)
            BottomScrollShadow(state)
        }

        LazyColumn(
            state = state,
            contentPadding = contentPadding,
            reverseLayout = reverseLayout,
            verticalArrangement = verticalArrangement,
            horizontalAlignment = horizontalAlignment,
            flingBehavior = flingBehavior,
        ) {
            // Wraps the list scope so every item the caller declares sees the selection model and
            // the highlight color.
            val scope = LazyListScopeWithSelection(this, selection, selectionBackground)
            scope.content()
        }
        // The adapter is remembered even when the scrollbar is hidden, so toggling
        // showVerticalScrollbar keeps the same remembered state.
        val scrollbarAdapter = rememberScrollbarAdapter(state)
        if (showVerticalScrollbar) {
            VerticalScrollbarInBox(
                Modifier.align(Alignment.CenterEnd),
                scrollbarAdapter,
                reverseLayout
            )
        }

        // Keep the focused item in view
        LaunchedEffect(state, selection) {
            // Reruns only when the focused index changes and is non-null; collectLatest cancels an
            // unfinished scroll when focus moves again, so only the newest index is scrolled to.
            snapshotFlow { selection.focusedIndex }
                .distinctUntilChanged()
                .filterNotNull()
                .collectLatest { index -> state.scrollToItem(index) }
        }
    }
}
