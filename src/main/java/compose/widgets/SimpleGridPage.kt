package compose.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The top of the Forbes World's Billionaires list 2023 (net worth in billions of US dollars, cut to
 * whole billions).
 */
private val forbes2023 = listOf(
    Billionaire(1, "Bernard Arnault & family", 211, 74, "France", "LVMH"),
    Billionaire(2, "Elon Musk", 180, 51, "United States", "Tesla, SpaceX"),
    Billionaire(3, "Jeff Bezos", 114, 59, "United States", "Amazon"),
    Billionaire(4, "Larry Ellison", 107, 78, "United States", "Oracle"),
    Billionaire(5, "Warren Buffett", 106, 92, "United States", "Berkshire Hathaway"),
    Billionaire(6, "Bill Gates", 104, 67, "United States", "Microsoft"),
    Billionaire(7, "Michael Bloomberg", 94, 81, "United States", "Bloomberg LP"),
    Billionaire(8, "Carlos Slim Helú & family", 93, 83, "Mexico", "Telecom"),
    Billionaire(9, "Mukesh Ambani", 83, 65, "India", "Diversified"),
    Billionaire(10, "Steve Ballmer", 80, 67, "United States", "Microsoft"),
    Billionaire(11, "Françoise Bettencourt Meyers & family", 80, 69, "France", "L'Oréal"),
    Billionaire(12, "Larry Page", 79, 50, "United States", "Google"),
)

// The name column takes the width left over by the others.
private val columnWidths = listOf(48.dp, Dp.Unspecified, 48.dp, 96.dp, 128.dp, 176.dp)

/**
 * Header and body share this padding so their cells line up under the same column widths.
 */
private val cellModifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp)

/**
 * A grid of billionaires under its header: a press selects a row, and a row can be dragged to
 * another place, or onto the empty last row to move it to the end.
 */
@Composable
fun SimpleGridPage() {
    // Copied into a snapshot-state list so reordering recomposes the grid; the source list is
    // never changed.
    val billionaires = remember { mutableStateListOf(*forbes2023.toTypedArray()) }
    // Over the billionaires only, so the placeholder row cannot be selected
    val selection = remember { SingleItemListSelectionModel(billionaires) }
    Column(Modifier.padding(16.dp)) {
        SimpleGridHeaderRow(
            columnWidths = columnWidths,
            defaultCellModifier = cellModifier,
            content = ComposableSingletonsWidgetGalleryKt.billionairesHeader,
        )
        AdjustViewConfigurationForDragToReorder {
            // The placeholder is appended after the billionaires, at index billionaires.size, so a
            // row can be dropped past the last one.
            SimpleGrid(columnWidths, rowSelectionModel = selection, defaultCellModifier = cellModifier) {
                (billionaires + Billionaire.Placeholder).forEachIndexed { rowIndex, billionaire ->
                    if (billionaire.isPlaceholder) {
                        // The placeholder has a fixed height because its cells are empty. It has
                        // no drag modifier, so it can only be a drop target.
                        row(rowIndex, Modifier.height(24.dp)) {
                            repeat(columnWidths.size) { cell(it, content = ComposableSingletonsSimpleGridKt.emptyCell) }
                        }
                    } else {
                        // Moving row 1 onto row 4: after removeAt(1) everything after it shifts
                        // up, so the row goes in at 3, just before the former row 4. Dropping on
                        // the placeholder (to = size) appends it. The selection follows the moved
                        // row.
                        val modifier = defaultRowModifier.dragRowToReorder(
                            draggableContent = { draggedRow(rowIndex) { billionaireCells(billionaire) } },
                            canMoveToRow = { true },
                            onDrop = { from, to ->
                                // The dropped row goes in before the target row.
                                val moved = billionaires.removeAt(from)
                                val index = if (to > from) to - 1 else to
                                billionaires.add(index, moved)
                                selection.selectIndex(index)
                            },
                        )
                        row(rowIndex, modifier) { billionaireCells(billionaire) }
                    }
                }
            }
        }
    }
}

/**
 * Used by both the grid row and its dragged copy, so the drag shows the same cells. Cell indexes
 * follow columnWidths.
 */
@Composable
private fun GridScope.GridRowScope.billionaireCells(billionaire: Billionaire) {
    cell(0) { Text(billionaire.position.toString()) }
    cell(1) { Text(billionaire.name) }
    cell(2) { Text(billionaire.age.toString()) }
    // The escaped $ prints a literal dollar sign, e.g. "$211 B".
    cell(3) { Text("\$${billionaire.netWorthBillions} B") }
    cell(4) { Text(billionaire.nationality) }
    cell(5) { Text(billionaire.wealthSource) }
}
