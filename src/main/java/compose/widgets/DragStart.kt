package compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.dragStart(
    helper: DragRowsToReorderHelper,
    onDragCancelled: () -> Unit,
    bounds: MutableState<Rect>,
    draggableContent: @Composable () -> Unit,
    canMoveToRow: (Int) -> Boolean,
    relativeDraggedPointY: MutableFloatState,
    startedPosition: Offset
) {
    // Save this callback each time it is called
    helper.onDragCancelled = onDragCancelled

    // Without readable bounds no drag starts, though the cancel callback above is still saved.
    DragRowsToReorderHelper.readBounds(bounds)?.let { bounds ->

        // Give helper a value representing where in the row the user grabbed
        val relativeDraggedPointYValue = startedPosition.y - bounds.top
        DragRowsToReorderHelper.setRelativeDraggedPointY(
            relativeDraggedPointY,
            relativeDraggedPointYValue
        )

        // Inform helper a drag has started
        helper.onDragStarted(draggableContent, canMoveToRow, bounds)
    }
}
