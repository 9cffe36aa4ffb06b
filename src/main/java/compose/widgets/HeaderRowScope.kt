/*
 * Extends RowScope with per-column cell helpers for header rows: a default cell modifier, content
 * alignment by column index, width modifiers and empty cells.
 */
package compose.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

interface HeaderRowScope : RowScope {

    val defaultCellModifier: Modifier

    val defaultCellContentAlignment: (columnIndex: Int) -> Alignment

    fun Modifier.cellWidthModifier(columnIndex: Int): Modifier

    @Composable
    fun EmptyCell(columnIndex: Int)
}
