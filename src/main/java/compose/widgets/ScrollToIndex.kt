/*
 * Suspends while delegating to scrollToMakeVisible to bring the given list index into view.
 */
package compose.widgets

import androidx.compose.foundation.lazy.LazyListState

import compose.utils.scrollToMakeVisible

suspend fun scrollToIndex(state: LazyListState, index: Int) {
    state.scrollToMakeVisible(index)
}
