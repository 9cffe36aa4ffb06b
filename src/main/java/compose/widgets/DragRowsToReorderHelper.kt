package compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Lets the rows of one container be dragged vertically and dropped at another row. Bounds and
 * positions are in the container's coordinates.
 */
@Stable
class DragRowsToReorderHelper {

    /**
     * The index of the row being dragged, or -1 when no drag is going on.
     */
    var draggedRowIndex by mutableIntStateOf(-1)
        /**
         * Changed only by the drag methods of this helper.
         */
        private set

    /**
     * The row under the pointer that the dragged row would be dropped at, if allowed.
     */
    var dragTargetMarkerRowIndex: Int? by mutableStateOf(null)
        /**
         * Null while no drag is going on, while the pointer is outside every row, or when
         * canMoveToRow refuses the row.
         */
        private set

    /**
     * The cancel callback of the drag in progress.
     */
    var onDragCancelled: () -> Unit = {}

    /**
     * The bounds of every row on screen, by row index.
     */
    val rowBounds: MutableMap<Int, Rect> = HashMap()

    /**
     * State, so DraggedContent appears when a drag starts and disappears when it stops.
     */
    private var draggedContent: (@Composable () -> Unit)? by mutableStateOf(null)
    /**
     * Taken at drag start and applied at every move.
     */
    private var canMoveToRow: (Int) -> Boolean = { true }
    /**
     * Read inside the offset lambda, so a move re-places the dragged copy without recomposing it.
     */
    private var draggedContentTop by mutableFloatStateOf(0f)
    /**
     * A plain field updated at every placement of the container. Reads do not trigger
     * recomposition.
     */
    private var containerCoordinates: LayoutCoordinates? = null

    /**
     * Starts a drag of the row at [bounds].
     */
    fun onDragStarted(draggableContent: @Composable () -> Unit, canMoveToRow: (Int) -> Boolean, bounds: Rect) {
        // The dragged row is the one whose recorded bounds hold the centre of [bounds]. For
        // example, bounds 40..80 have centre y 60 and match the row spanning 40..80. If no row
        // matches, nothing changes and no drag starts.
        val rowIndex = rowBounds.entries.firstOrNull { bounds.center in it.value }?.key ?: return
        this.canMoveToRow = canMoveToRow
        draggedContent = draggableContent
        draggedContentTop = bounds.top
        draggedRowIndex = rowIndex
        // The marker starts on the row's own position only when canMoveToRow allows it.
        dragTargetMarkerRowIndex = rowIndex.takeIf(canMoveToRow)
    }

    /**
     * Clears the drag without calling onDragCancelled.
     */
    fun onDragStopped() {
        draggedRowIndex = -1
        dragTargetMarkerRowIndex = null
        draggedContent = null
    }

    // The pointer is at pointerY, grabbing the dragged row at relativeY below its top.
    private fun onDragMoved(pointerY: Float, relativeY: Float) {
        // For example, a pointer at 130 that grabbed the row 10 below its top puts the copy's top
        // at 120.
        draggedContentTop = pointerY - relativeY
        // The top is inclusive and the bottom exclusive, so a pointer on an edge shared by two
        // rows hits only the lower one.
        dragTargetMarkerRowIndex = rowBounds.entries
            .firstOrNull { pointerY >= it.value.top && pointerY < it.value.bottom }
            ?.key
            ?.takeIf(canMoveToRow)
    }

    private fun cancelDrag() {
        // Runs the cancel callback only while a drag is in progress, so it runs at most once per
        // drag.
        if (draggedRowIndex >= 0) {
            onDragCancelled()
            onDragStopped()
        }
    }

    /**
     * Null before the container is placed or after it is detached. Callers then keep the previous
     * bounds.
     */
    private fun boundsInContainer(coordinates: LayoutCoordinates): Rect? =
        containerCoordinates?.takeIf { it.isAttached }?.localBoundingBoxOf(coordinates, clipBounds = false)

    /**
     * Keeps the bounds of row [rowIndex] in [rowBounds] and draws the drop marker on its top edge
     * while it is the drag target.
     */
    @Composable
    fun rowModifier(rowIndex: Int): Modifier {
        // Keyed on rowIndex, so it is disposed and re-created when the row's index changes.
        DisposableEffect(rowIndex) {
            RowBoundsDisposable(this@DragRowsToReorderHelper, rowIndex)
        }
        val markerColor = MaterialTheme.colors.primary
        return Modifier
            .onGloballyPositioned { coordinates ->
                boundsInContainer(coordinates)?.let { rowBounds[rowIndex] = it }
            }
            .drawWithContent {
                drawContent()
                // Read in the draw phase, so moving the marker redraws the rows without
                // recomposing them.
                if (dragTargetMarkerRowIndex == rowIndex) {
                    val thickness = 2.dp.toPx()
                    // Drawn half a thickness down, so the whole 2dp stroke lies inside the row's
                    // top edge.
                    drawLine(markerColor, Offset(0f, thickness / 2), Offset(size.width, thickness / 2), thickness)
                }
            }
    }

    /**
     * Makes the element a row that can be dragged vertically; [onDrop] gets the dragged row and the
     * row it was dropped at, which [canMoveToRow] allowed.
     */
    fun dragToReorder(
        modifier: Modifier,
        draggableContent: @Composable () -> Unit,
        canMoveToRow: (Int) -> Boolean,
        onDrop: (Int, Int) -> Unit,
        onDragCancelled: (() -> Unit)? = null,
    ): Modifier = modifier.composed {
        // Rect.Zero until the row is first placed in an attached container.
        val bounds = remember { mutableStateOf(Rect.Zero) }
        val relativeDraggedPointY = remember { mutableFloatStateOf(0f) }
        val scope = rememberCoroutineScope()
        // These four are read through updated state so the gesture handler, keyed only on the
        // helper, sees the latest lambdas without restarting a drag in progress.
        val currentContent by rememberUpdatedState(draggableContent)
        val currentCanMoveToRow by rememberUpdatedState(canMoveToRow)
        val currentOnDrop by rememberUpdatedState(onDrop)
        val currentOnDragCancelled by rememberUpdatedState(onDragCancelled)
        Modifier
            .onGloballyPositioned { coordinates ->
                boundsInContainer(coordinates)?.let { bounds.value = it }
            }
            .pointerInput(this@DragRowsToReorderHelper) {
                detectVerticalDragGestures(
                    onDragStart = { offset ->
                        // dragStart and dragEnd do not suspend, so they run to the end right here.
                        scope.launch(start = CoroutineStart.UNDISPATCHED) {
                            // The start offset is local to the row. Adding the row's top-left
                            // turns it into container coordinates.
                            dragStart(
                                this@DragRowsToReorderHelper,
                                currentOnDragCancelled ?: {},
                                bounds,
                                currentContent,
                                currentCanMoveToRow,
                                relativeDraggedPointY,
                                bounds.value.topLeft + offset
                            )
                        }
                    },
                    onDragEnd = {
                        scope.launch(start = CoroutineStart.UNDISPATCHED) {
                            // Leaves the drag running if there was no target to drop at. The
                            // cancelDrag below then ends it.
                            dragEnd(this@DragRowsToReorderHelper, currentOnDrop, relativeDraggedPointY)
                            // Still dragging when there was no target to drop at
                            cancelDrag()
                        }
                    },
                    onDragCancel = {
                        cancelDrag()
                        setRelativeDraggedPointY(relativeDraggedPointY, 0f)
                    },
                ) { change, _ ->
                    if (draggedRowIndex >= 0) {
                        // Row top plus local pointer y gives the pointer's y in container
                        // coordinates.
                        onDragMoved(bounds.value.top + change.position.y, relativeDraggedPointY.floatValue)
                    }
                }
            }
    }

    /**
     * Marks the element whose coordinates the bounds are measured in.
     */
    fun dragToReorderContainer(modifier: Modifier): Modifier =
        modifier.onGloballyPositioned { containerCoordinates = it }

    /**
     * Draws the dragged row's content under the pointer; nothing when no row is dragged.
     */
    @Composable
    fun DraggedContent() {
        // Nothing is drawn while no row is dragged.
        val content = draggedContent ?: return
        Box(
            Modifier
                .offset { IntOffset(0, draggedContentTop.roundToInt()) }
                // See-through, so the marker under it stays visible
                .alpha(0.75f)
                .shadow(4.dp)
                .background(MaterialTheme.colors.surface)
        ) {
            content()
        }
    }

    companion object {
        /**
         * The bounds, or null while the element has not been placed yet.
         */
        fun readBounds(bounds: MutableState<Rect>): Rect? = bounds.value.takeUnless { it.isEmpty }

        /**
         * Resets the grab point so the next drag does not start from a stale offset.
         */
        fun setRelativeDraggedPointY(relativeDraggedPointY: MutableFloatState, value: Float) {
            relativeDraggedPointY.floatValue = value
        }
    }
}
