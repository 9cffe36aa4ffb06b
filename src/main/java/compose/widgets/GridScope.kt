/*
 * Lays out a grid as rows of cells whose widths come from one shared list of column widths, with
 * each row tied to a selection model and a drag-to-reorder helper. `row` wraps its content in a
 * `SelectableBox` that selects the row on mouse press and tracks selection through derived state.
 * `GridRowScope.cell` sizes each `Box` from the columns it spans. `inRow` publishes a row index
 * through `LocalRowIndex` for the index-less `row` overload, which then clears it for the content.
 * `draggedRow` uses the same layout but is never shown as selected.
 */
package compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import compose.input.onMousePress
import compose.utils.SelectableBox

@Stable
class GridScope(
    private val columnWidths: List<Dp>,
    private val rowSelectionModel: ListSelectionModel,
    private val selectedBackgroundColor: Color,
    private val selectedContentColor: Color,
    val defaultRowModifier: Modifier,
    private val rowVerticalAlignment: Alignment.Vertical,
    val defaultCellModifier: Modifier,
    private val defaultCellContentAlignment: (Int) -> Alignment = { Alignment.TopStart },
) {
    // Shared by every `row` call, which takes its per-index modifier from it, and by
    // `dragRowToReorder`, so a drag started in one row can act on the others.
    internal val dragHelper = DragRowsToReorderHelper()

    @Composable
    fun row(
        rowIndex: Int,
        modifier: Modifier = defaultRowModifier,
        verticalAlignment: Alignment.Vertical = rowVerticalAlignment,
        content: @Composable GridRowScope.() -> Unit,
    ) {
        // Keyed on the model and index, the derived state recomposes this row only when its own
        // selected flag flips, not on every change to the selection.
        val isSelected by remember(rowSelectionModel, rowIndex) {
            derivedStateOf {
                rowSelectionModel.isIndexSelected(rowIndex)
            }
        }
        // The drag helper's row modifier is applied before the caller's modifier, so the caller's
        // modifier wraps it.
        rowImpl(
            rowIndex = rowIndex,
            modifier = Modifier.then(dragHelper.rowModifier(rowIndex)).then(modifier),
            verticalAlignment = verticalAlignment,
            isSelected = isSelected,
            content = content,
        )
    }

    @Composable
    private fun rowImpl(
        rowIndex: Int,
        modifier: Modifier,
        verticalAlignment: Alignment.Vertical,
        isSelected: Boolean,
        content: @Composable GridRowScope.() -> Unit,
    ) {
        SelectableBox(
            selected = isSelected,
            selectedBackgroundColor = selectedBackgroundColor,
            selectedContentColor = selectedContentColor,
            modifier = Modifier
                .onMousePress {
                    // A press anywhere in the row selects this index, before the caller's modifier
                    // sees the event.
                    rowSelectionModel.selectIndex(rowIndex)
                }
                .then(modifier),
        ) {
            Row(
                verticalAlignment = verticalAlignment,
            ) {
                // Rebuilt only when the grid, the index or the `RowScope` changes, so cells see a
                // stable receiver across recompositions.
                val gridRowScope = remember(this@GridScope, rowIndex, this@Row) {
                    GridRowScope(rowIndex, this@Row)
                }
                gridRowScope.content()
            }
        }
    }

    @Composable
    inline fun inRow(rowIndex: Int, crossinline content: @Composable GridScope.() -> Unit) {
        // `crossinline` lets the content be called inside the provider's lambda while `inRow`
        // itself stays inline.
        CompositionLocalProvider(LocalRowIndex provides rowIndex) {
            content()
        }
    }

    @Composable
    fun row(
        modifier: Modifier = defaultRowModifier,
        content: @Composable GridRowScope.() -> Unit,
    ) {
        // Outside `inRow`, or inside content where the index was reset to null, this fails at
        // composition time.
        val rowIndex = LocalRowIndex.current
            ?: error("row without rowIndex must be wrapped in `inRow`")
        row(rowIndex, modifier) {
            // Resetting the index to null stops a nested index-less `row` in the cells from
            // reusing this row's index; it needs its own `inRow`.
            CompositionLocalProvider(LocalRowIndex provides null) {
                content()
            }
        }
    }

    fun Modifier.dragRowToReorder(
        draggableContent: @Composable () -> Unit,
        canMoveToRow: (draggedRowIndex: Int) -> Boolean,
        onDrop: (draggedRowIndex: Int, droppedRowIndex: Int) -> Unit,
        onDragCancelled: (() -> Unit)? = null,
    ): Modifier {
        return dragHelper.dragToReorder(this, draggableContent, canMoveToRow, onDrop, onDragCancelled)
    }

    @Composable
    fun draggedRow(
        rowIndex: Int,
        modifier: Modifier = defaultRowModifier,
        verticalAlignment: Alignment.Vertical = rowVerticalAlignment,
        content: @Composable GridRowScope.() -> Unit,
    ) {
        // Passes `isSelected = false` and skips the drag helper's row modifier, so the dragged
        // copy never shows selection colours.
        rowImpl(
            rowIndex = rowIndex,
            modifier = modifier,
            verticalAlignment = verticalAlignment,
            isSelected = false,
            content = content,
        )
    }

    @Immutable
    class GridCellScope(private val boxScope: BoxScope) {
        /**
         * Exposes only `BoxScope.align` to cell content, not the rest of the `BoxScope`.
         */
        fun Modifier.align(alignment: Alignment) = with(boxScope) {
            align(alignment)
        }
    }

    inner class GridRowScope(
        val rowIndex: Int,
        rowScope: RowScope,
    ) : RowScope by rowScope {
        val defaultCellModifier
            get() = this@GridScope.defaultCellModifier

        /**
         * Read straight from the model on each access, with no derived state, so reading it in
         * composition does not narrow recomposition.
         */
        val isRowSelected
            get() = rowSelectionModel.isIndexSelected(rowIndex)

        @Composable
        fun cell(
            cellIndex: Int,
            colSpan: Int = 1,
            modifier: Modifier = defaultCellModifier,
            contentAlignment: Alignment = defaultCellContentAlignment(cellIndex),
            content: @Composable GridCellScope.() -> Unit,
        ) {
            // With 4 columns, `cellIndex` 3 and `colSpan` 2 give 5 > 4, which fails here; a
            // negative `cellIndex` instead fails in `subList`.
            if (cellIndex + colSpan > columnWidths.size) {
                error("Too many cells in row $rowIndex")
            }

            val cellColumnWidths = remember(columnWidths, cellIndex, colSpan) {
                columnWidths.subList(cellIndex, cellIndex + colSpan)
            }
            val width = remember(cellColumnWidths) {
                cellColumnWidths.sumOfSpecified()
            }
            val unspecifiedCount = remember(cellColumnWidths) {
                // `Dp.Unspecified` has a NaN value, so this counts the spanned columns without a
                // fixed width.
                cellColumnWidths.count { it.value.isNaN() }
            }

            Box(
                modifier = remember(width, unspecifiedCount) {
                    // For spans [100.dp, Unspecified], the count is 1, so the cell gets at least
                    // the width from `sumOfSpecified` plus weight 1 from the delegated `RowScope`.
                    // With every column specified, it gets exactly that width.
                    when (unspecifiedCount) {
                        0 -> Modifier.width(width)
                        else -> Modifier.widthIn(width).weight(unspecifiedCount.toFloat())
                    }
                }.fillMaxHeight().then(modifier),
                contentAlignment = contentAlignment,
                content = {
                    val gridCellScope = remember(this) { GridCellScope(this) }
                    gridCellScope.content()
                }
            )
        }

        @Composable
        fun emptyCell(
            cellIndex: Int,
            colSpan: Int = 1,
        ) {
            // `cell` does not check `colSpan`, so a zero or negative span is rejected only on this
            // path.
            require(colSpan >= 1) { "colSpan can't be less than 1; given $colSpan" }

            cell(cellIndex, colSpan) {}
        }
    }
}
