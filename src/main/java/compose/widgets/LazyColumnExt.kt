/*
 * Builds a vertical lazy list on top of LazyColumn, with an optional scrollbar, optional edge
 * shadows and index-based selection. The caller's content runs against LazyListScopeWithSelection,
 * which numbers each item as it is added and wraps it in SelectableItem. Highlighting and
 * press-to-select both go through the shared ListSelectionModel. One LazyListState drives the
 * shadows, the scrollbar and an effect that scrolls to the model's focused index.
 */
package compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import compose.input.onMousePress
import compose.utils.SelectableBox
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * The state passed here is shared by the list, the scrollbar adapter, both shadows and the focus
 * effect, so hoisting it lets callers read or drive scrolling from outside.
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

    Box(modifier, contentAlignment = Alignment.TopStart) {
        // Each shadow draws only while the state reports room to scroll in its direction, so a
        // list that fits entirely shows neither.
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
            // A fresh wrapper is made on every run of this lambda, so its counter restarts at 0
            // and indexes match item positions in that run.
            val scope = LazyListScopeWithSelection(this, selection, selectionBackground)
            scope.content()
        }
        // Remembered per state and created even when the scrollbar is hidden.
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
            // distinctUntilChanged keeps the list from re-scrolling while the same item stays
            // focused. A null focus is skipped, and collectLatest cancels an unfinished scroll
            // when focus moves again. The effect restarts if the state or the selection model
            // changes.
            snapshotFlow { selection.focusedIndex }
                .distinctUntilChanged()
                .filterNotNull()
                .collectLatest { index -> state.scrollToItem(index) }
        }
    }
}

/**
 * The shadow is a 6 dp strip fading from black at 20% alpha to transparent, dark edge toward the
 * list's border.
 */
private val ScrollShadowHeight = 6.dp
private val ScrollShadowColor = Color.Black.copy(alpha = 0.2f)

/**
 * A thin shadow along the top of the box while the list can scroll up.
 */
@Composable
fun BoxScope.TopScrollShadow(state: LazyListState) {
    if (state.canScrollBackward) {
        Box(
            Modifier.align(Alignment.TopCenter).fillMaxWidth().height(ScrollShadowHeight)
                .background(Brush.verticalGradient(listOf(ScrollShadowColor, Color.Transparent)))
        )
    }
}

/**
 * A thin shadow along the bottom of the box while the list can scroll down.
 */
@Composable
fun BoxScope.BottomScrollShadow(state: LazyListState) {
    if (state.canScrollForward) {
        Box(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(ScrollShadowHeight)
                .background(Brush.verticalGradient(listOf(Color.Transparent, ScrollShadowColor)))
        )
    }
}

/**
 * A [LazyListScope] whose items show [selectionBackground] while [selection] selects their index,
 * and select their index when pressed. Indexes count every item added through [item] and [items],
 * in order.
 */
class LazyListScopeWithSelection(
    private val scope: LazyListScope,
    private val selection: ListSelectionModel,
    private val selectionBackground: Color,
) : LazyListScope by scope {

    /**
     * Running count of items added so far; item(), then items(3), then item() get indexes 0, 1 to
     * 3, and 4.
     */
    private var nextIndex = 0

    override fun item(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) {
        // Read before the increment, so the first item gets 0.
        val index = nextIndex++
        // Local copies: inside the item lambda this scope's members are out of reach (DSL marker).
        val selection = selection
        val selectionBackground = selectionBackground
        scope.item(key, contentType) {
            SelectableItem(selection, selectionBackground, index) { content() }
        }
    }

    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable LazyItemScope.(index: Int) -> Unit
    ) {
        // Local indexes are shifted by the count before this call: after two earlier items,
        // items(3) maps local 0 to 2 to global 2 to 4 and leaves nextIndex at 5.
        val firstIndex = nextIndex
        nextIndex += count
        val selection = selection
        val selectionBackground = selectionBackground
        scope.items(count, key, contentType) { index ->
            SelectableItem(selection, selectionBackground, firstIndex + index) { itemContent(index) }
        }
    }
}

/**
 * One item of a [LazyListScopeWithSelection]: highlighted while selected, selected when pressed.
 */
@Composable
private fun SelectableItem(
    selection: ListSelectionModel,
    selectionBackground: Color,
    index: Int,
    content: @Composable () -> Unit
) {
    // Derived so that the item recomposes only when its own selection flips.
    val selected by remember(selection, index) {
        // Keyed on selection and index, so an item slot reused for another index gets a new
        // derived state instead of tracking the old one.
        derivedStateOf { selection.isIndexSelected(index) }
    }
    // contentColorFor picks the content color that pairs with the highlight background, and a
    // press hands the global index to the model's selectIndex.
    SelectableBox(
        selected = selected,
        selectedBackgroundColor = selectionBackground,
        selectedContentColor = contentColorFor(selectionBackground),
        modifier = Modifier.onMousePress { selection.selectIndex(index) },
        content = content
    )
}
