/*
 * Lays out a table as a column of caller-supplied rows inside a box that also hosts
 * drag-to-reorder support. SimpleGrid packages its settings into a remembered GridScope and runs
 * the row content against it. The grid box takes the scope's drag container modifier, and the
 * dragged content is drawn after the rows. SimpleGridHeaderRow gives a header row its own scope,
 * in which each column index gets either a fixed width or an equal share of leftover space.
 */
package compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified

/**
 * Reads as null wherever no row index has been provided.
 */
val LocalRowIndex = compositionLocalOf<Int?> { null }

@Composable
fun SimpleGrid(
    columnWidths: List<Dp>,
    rowSelectionModel: ListSelectionModel = NoSelectionModel,
    selectedBackgroundColor: Color = MaterialTheme.colors.secondary,
    selectedContentColor: Color = contentColorFor(selectedBackgroundColor),
    modifier: Modifier = Modifier,
    defaultRowModifier: Modifier = Modifier.height(IntrinsicSize.Min),
    defaultRowAlignment: Alignment.Vertical = Alignment.Top,
    defaultCellModifier: Modifier = Modifier,
    defaultCellContentAlignment: (columnIndex: Int) -> Alignment = { Alignment.TopStart },
    content: @Composable GridScope.() -> Unit
) {
    // Keyed on every setting except modifier and content, so changing any of them builds a new
    // GridScope; copying into an ArrayList keeps later edits to the caller's list out of the
    // scope.
    val gridScope = remember(
        columnWidths,
        rowSelectionModel,
        selectedBackgroundColor,
        selectedContentColor,
        defaultRowModifier,
        defaultRowAlignment,
        defaultCellModifier,
        defaultCellContentAlignment
    ) {
        GridScope(
            ArrayList(columnWidths),
            rowSelectionModel,
            selectedBackgroundColor,
            selectedContentColor,
            defaultRowModifier,
            defaultRowAlignment,
            defaultCellModifier,
            defaultCellContentAlignment
        )
    }
    // DraggedContent is the Box's last child, so it draws above the rows.
    Box(modifier.then(gridScope.dragHelper.dragToReorderContainer(Modifier)), contentAlignment = Alignment.TopStart) {
        Column {
            gridScope.content()
        }
        gridScope.dragHelper.DraggedContent()
    }
}

// Sums only the widths that are specified; unspecified (NaN) widths are skipped.
@Suppress("NOTHING_TO_INLINE")
internal inline fun List<Dp>.sumOfSpecified() = fold(0.dp) { acc, value ->
    if (value.isSpecified) acc + value else acc
}

@Composable
fun SimpleGridHeaderRow(
    modifier: Modifier = Modifier,
    columnWidths: List<Dp>,
    defaultCellModifier: Modifier = Modifier,
    defaultCellContentAlignment: (columnIndex: Int) -> Alignment = { Alignment.TopStart },
    content: @Composable HeaderRowScope.() -> Unit
) {
    Row(
        modifier
    ) {
        // Delegating RowScope to the enclosing Row is what makes weight available in
        // cellWidthModifier.
        object : HeaderRowScope, RowScope by this {
            override val defaultCellModifier: Modifier = defaultCellModifier
            override val defaultCellContentAlignment: (columnIndex: Int) -> Alignment = defaultCellContentAlignment
            /**
             * With widths [100.dp, Unspecified, Unspecified], column 0 is 100dp and columns 1 and
             * 2 each get weight 1f, splitting the remaining row width evenly; an index outside the
             * list throws.
             */
            override fun Modifier.cellWidthModifier(columnIndex: Int): Modifier {
                val width = columnWidths[columnIndex]
                return if (width.isSpecified) {
                    this.width(width)
                } else {
                    this.weight(1f)
                }
            }

            @Composable
            override fun EmptyCell(columnIndex: Int) {
                // Takes up the column's width with nothing drawn.
                Spacer(Modifier.cellWidthModifier(columnIndex).then(defaultCellModifier))
            }
        }.content()
    }
}

@Composable
fun HeaderRowScope.TextCell(
    index: Int,
    text: String,
    style: TextStyle = LocalTextStyle.current,
    modifier: Modifier = defaultCellModifier,
    contentAlignment: Alignment = defaultCellContentAlignment(index),
) {
    // Passing a modifier replaces defaultCellModifier rather than adding to it; the text stays on
    // one line and ends in an ellipsis when too long.
    Box(Modifier.cellWidthModifier(index).then(modifier), contentAlignment = contentAlignment) {
        Text(text = text, style = style, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
