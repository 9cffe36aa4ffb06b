package compose.utils

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls as little as possible to make the [index]-th item visible.
 */
suspend fun LazyListState.scrollToMakeVisible(index: Int, animate: Boolean = true) {
    val viewportHeight = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset
    val visibleItemsInfo = layoutInfo.visibleItemsInfo

    // Nothing has been laid out yet, so there are no sizes to measure against.
    if (visibleItemsInfo.isEmpty()) return

    val firstItem = visibleItemsInfo.first()
    val lastItem = visibleItemsInfo.last()

    if (index <= firstItem.index) {
        // need to scroll until we show it
        maybeAnimatedScrollToItem(animate, index)
        return
    } else if (index == lastItem.index) {
        // nothing to do if the last item is already fully visible
        if (lastItem.offset + lastItem.size <= viewportHeight) return
        var availableSpace = 0
        var indexOfFirstVisibleItem = visibleItemsInfo.lastIndex
        // Walks back from the bottom, adding item heights until they fill the viewport; the excess
        // becomes the offset into the first item counted.
        while (availableSpace < viewportHeight) {
            availableSpace += visibleItemsInfo[indexOfFirstVisibleItem].size
            indexOfFirstVisibleItem--
        }
        val indexToScrollToWithOffsetFromTop = visibleItemsInfo[indexOfFirstVisibleItem + 1].index
        val overflow = availableSpace - viewportHeight
        maybeAnimatedScrollToItem(animate, indexToScrollToWithOffsetFromTop, overflow)
        return
    } else if (index == layoutInfo.totalItemsCount - 1) {
        // scroll past the very last item
        maybeAnimatedScrollToItem(animate, index + 1)
        return
    } else if (index == lastItem.index + 1) {
        // show only the last item we care about
        val overflow = lastItem.size
        var availableSpace = overflow
        var indexOfFirstVisibleItem = visibleItemsInfo.lastIndex
        // Starts with the incoming item's height already counted, assuming it matches the last
        // visible item's height.
        while (availableSpace < viewportHeight) {
            availableSpace += visibleItemsInfo[indexOfFirstVisibleItem].size
            indexOfFirstVisibleItem--
        }
        val indexToScrollToWithOffsetFromTop = visibleItemsInfo[indexOfFirstVisibleItem + 1].index
        val overshoot = availableSpace - viewportHeight
        maybeAnimatedScrollToItem(animate, indexToScrollToWithOffsetFromTop, overshoot)
    } else if (index > lastItem.index) {
        // below the last visible item, so scroll until we show it
        val automaticOffset = lastItem.size
        // Assumes every hidden item is as tall as the last visible one. Example: viewport 1000,
        // items 300 gives 3 items above the target, starting at index - 3.
        val itemsAboveOurItem = viewportHeight / automaticOffset
        val firstVisibleItemIndex = index - itemsAboveOurItem
        // figure out how much of the top item to cut off so our item fits at the bottom
        val wastedSpace = viewportHeight % automaticOffset
        val amountToCutOffTheTop = automaticOffset - wastedSpace
        maybeAnimatedScrollToItem(animate, firstVisibleItemIndex, amountToCutOffTheTop)
    } else {
        // item is already visible
        return
    }

    if (!animate) return
    // after having done the above, but only when animating,
    // scroll up a bit more to give this item some vertical space
    val nextIndex = index + 1
    // A negative offset places the item after index one viewport above the top, which leaves the
    // target near the bottom edge.
    scrollToItem(nextIndex, -viewportHeight)
}

fun LazyListState.itemIndexAt(offset: Float): Int? {
    return layoutInfo.visibleItemsInfo.firstOrNull {
        offset >= it.offset && offset < it.offset + it.size
    }?.index
}

private suspend inline fun LazyListState.maybeAnimatedScrollToItem(animate: Boolean, itemIndex: Int, scrollOffset: Int = 0) {
    if (animate) {
        animateScrollToItem(itemIndex, scrollOffset)
    } else {
        scrollToItem(itemIndex, scrollOffset)
    }
}
