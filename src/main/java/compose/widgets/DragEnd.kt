/*
 * Finishes a row drag by reporting the move through onDrop, then clears the stored grab offset
 * whether or not a move was reported.
 */
package compose.widgets

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.dragEnd(
    helper: DragRowsToReorderHelper,
    onDrop: (Int, Int) -> Unit,
    relativeDraggedPointY: MutableFloatState
) {
    val draggedRowIndexValue = helper.draggedRowIndex
    val dragTargetMarkerRowIndexValue = helper.dragTargetMarkerRowIndex
    // A negative dragged index or a null marker row means nothing is dropped, and onDragStopped is
    // skipped too.
    if (draggedRowIndexValue >= 0 && dragTargetMarkerRowIndexValue != null) {
        onDrop(draggedRowIndexValue, dragTargetMarkerRowIndexValue)

        // Inform helper a drag has ended
        helper.onDragStopped()
    }

    // Reset value of relativeDraggedPointY
    DragRowsToReorderHelper.setRelativeDraggedPointY(relativeDraggedPointY, 0f)
}
