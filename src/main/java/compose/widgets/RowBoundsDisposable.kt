package compose.widgets

import androidx.compose.runtime.DisposableEffectResult

/**
 * Returned from a DisposableEffect so a row's bounds leave the map with the row.
 */
class RowBoundsDisposable(
    private val helper: DragRowsToReorderHelper,
    private val rowIndex: Int
) : DisposableEffectResult {
    override fun dispose() {
        // Remove bounds from map that are no longer used
        helper.rowBounds.remove(rowIndex)
    }
}
