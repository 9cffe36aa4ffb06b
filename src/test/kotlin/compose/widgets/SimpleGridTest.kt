/*
 * Tests SimpleGrid through the demo page and through a small grid built in the test. It covers row
 * selection read from drawn pixels, reordering rows by mouse drag, a drop that the target check
 * refuses, and the error for a cell past the last column. The helpers find rows by the bounds of
 * their text in the root and build each drag from those centres.
 */
package compose.widgets

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class SimpleGridTest {
    @get:Rule
    val rule = createComposeRule()

    private fun bounds(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot

    // The row's background, just right of the text
    private fun rowColor(text: String): Color {
        val b = bounds(text)
        // Samples one pixel 8 px to the right of the text, at its vertical centre, from a capture
        // of the whole root.
        return rule.onRoot().captureToImage().toPixelMap()[b.right.toInt() + 8, b.center.y.toInt()]
    }

    private fun drag(from: String, to: String) = drag(from, bounds(to).center)

    private fun drag(from: String, end: Offset) {
        val start = bounds(from).center
        rule.onRoot().performMouseInput {
            moveTo(start)
            press()
            // The 20 px move after the press begins the drag before the pointer heads for the
            // target.
            moveTo(start + Offset(0f, 20f))
            moveTo(end)
            release()
        }
        // Waits for the reorder to recompose before bounds are read again.
        rule.waitForIdle()
    }

    @Test
    fun pressSelectsRowAndDeselectsPrevious() {
        rule.setContent { MaterialTheme { SimpleGridPage() } }
        val selected = Color(0xFF03DAC6) // MaterialTheme.colors.secondary
        // The page starts with one row in the selection colour.
        assertEquals(selected, rowColor("LVMH"))
        rule.onNodeWithText("Jeff Bezos").performMouseInput { click() }
        // Clicking a cell of another row selects that row, checked beside a different cell of it,
        // and the row selected at first loses the colour.
        assertEquals(selected, rowColor("Amazon"))
        assertNotEquals(selected, rowColor("LVMH"))
    }

    @Test
    fun droppedRowMovesBeforeTargetRow() {
        rule.setContent { MaterialTheme { SimpleGridPage() } }
        drag("Elon Musk", "Larry Ellison")
        val tops = listOf("Jeff Bezos", "Elon Musk", "Larry Ellison").map { bounds(it).top }
        // A row dropped onto another row lands just before it, so the three tops come out in
        // ascending order.
        assertEquals(tops.sorted(), tops)
        // Onto the empty placeholder row below the last one: to the end
        val last = bounds("Larry Page")
        drag("LVMH", Offset(last.center.x, last.bottom + 20f))
        // Dropped below the last row, the dragged row ends up under it, at the end of the list.
        assertTrue(bounds("LVMH").top > bounds("Larry Page").top)
    }

    @Test
    fun forbiddenTargetLeavesOrderAndCancels() {
        val items = mutableStateListOf("a", "b", "c")
        var cancelled = false
        rule.setContent {
            SimpleGrid(listOf(100.dp)) {
                // The second lambda refuses any target whose value is 2, which is the index of
                // "c".
                items.forEachIndexed { i, s ->
                    val modifier = defaultRowModifier.dragRowToReorder({ Text(s) }, { it != 2 }, { a, b ->
                        items.add(b, items.removeAt(a))
                    }) { cancelled = true }
                    row(i, modifier) { cell(0) { Text(s) } }
                }
            }
        }
        // The drop on "c" is refused, so the list keeps its order and the cancel callback runs
        // instead of the move.
        drag("a", "c")
        assertEquals(listOf("a", "b", "c"), items)
        assertTrue(cancelled)
    }

    @Test
    fun cellPastColumnCountFails() {
        val e = assertThrows(IllegalStateException::class.java) {
            // Column 1 with a span of 2 reaches past the two columns, so setContent throws and the
            // message names the row.
            rule.setContent { SimpleGrid(listOf(10.dp, 10.dp)) { row(0) { cell(1, colSpan = 2) {} } } }
        }
        assertEquals("Too many cells in row 0", e.message)
    }
}
