/*
 * Drives the tree list page with real key presses and mouse clicks, and reads the selection back
 * from rendered pixels rather than from a model. Each tree test calls showPage first. It fixes the
 * viewport the page and scroll assertions depend on, and focuses the scrollable list that press
 * sends keys to. The last test checks the focus-on-selection modifier on its own.
 */
package compose.widgets

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import compose.utils.SelectableBox
import compose.utils.requestFocusWhenSelected
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class TreeListTest {
    @get:Rule
    val rule = createComposeRule()

    /** The page's tree in a 200 dp high viewport, focused with nothing selected. */
    private fun showPage() {
        // The fixed 200 dp height sets how many rows fit, which the page steps and the displayed
        // or not displayed checks below rely on.
        rule.setContent { Box(Modifier.size(300.dp, 200.dp)) { TreeListPage() } }
        rule.onNode(hasScrollAction()).requestFocus()
    }

    /**
     * Key codes come in as Long and are rewrapped with Key. Each key is a full press and release,
     * sent in the given order.
     */
    private fun press(vararg keys: Long) = keys.forEach { key ->
        rule.onNode(hasScrollAction()).performKeyInput { pressKey(Key(key)) }
    }

    /** The rows on screen drawn in the selection colour (material's default secondary). */
    private fun selected(): List<String> {
        // A row counts as selected when the screenshot pixel one step in from its text node's
        // top-left corner has the selection colour.
        val pixels = rule.onRoot().captureToImage().toPixelMap()
        // Nodes 2 px tall or less are skipped. Only labels starting with a digit are kept, which
        // drops toggle glyphs such as ▸ and ▾.
        return rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .filter { it.boundsInRoot.height > 2 && pixels[it.boundsInRoot.left.toInt() + 1, it.boundsInRoot.top.toInt() + 1] == Color(0xFF03DAC6) }
            .map { it.config[SemanticsProperties.Text].first().text }
            .filter { it.first().isDigit() }
    }

    @Test
    fun downFromNothingSelectsTheFirstNode() {
        showPage()
        assertEquals(emptyList<String>(), selected())
        press(Key.DirectionDown.keyCode)
        assertEquals(listOf("1"), selected())
    }

    @Test
    fun rightExpandsThenMovesInLeftSelectsParentThenCollapses() {
        showPage()
        press(Key.DirectionDown.keyCode, Key.DirectionRight.keyCode)
        rule.onNodeWithText("11").assertExists()
        assertEquals(listOf("1"), selected())
        press(Key.DirectionRight.keyCode)
        assertEquals(listOf("11"), selected())
        press(Key.DirectionLeft.keyCode)
        assertEquals(listOf("1"), selected())
        rule.onNodeWithText("11").assertExists()
        press(Key.DirectionLeft.keyCode)
        rule.onNodeWithText("11").assertDoesNotExist()
        assertEquals(listOf("1"), selected())
    }

    @Test
    fun collapsingMovesSelectionFromDescendantAndPressSelects() {
        showPage()
        // Four levels down: 1, 11, 111, 1111 (whose children are leaves)
        press(Key.DirectionDown.keyCode)
        // Each pair of Right presses expands a node, then enters its first child. Three pairs go
        // from 1 to 11 to 111 to 1111, and the fourth pair expands 1111 and enters 11111.
        repeat(3) { press(Key.DirectionRight.keyCode, Key.DirectionRight.keyCode) }
        press(Key.DirectionRight.keyCode, Key.DirectionRight.keyCode)
        assertEquals(listOf("11111"), selected())
        // The toggle of node 1 collapses it by mouse
        rule.onAllNodesWithText("▾")[0].performClick()
        rule.onNodeWithText("11").assertDoesNotExist()
        // Collapsing an ancestor of the selected node moves the selection up to that ancestor.
        assertEquals(listOf("1"), selected())
        rule.onNodeWithText("3").performClick()
        assertEquals(listOf("3"), selected())
    }

    @Test
    fun homeEndAndPagesKeepTheSelectionInView() {
        showPage()
        // Visible: 1, 11..19, 2..9
        press(Key.DirectionDown.keyCode, Key.DirectionRight.keyCode, Key.MoveEnd.keyCode)
        assertEquals(listOf("9"), selected())
        rule.onNodeWithText("9").assertIsDisplayed()
        rule.onNodeWithText("1").assertIsNotDisplayed()
        press(Key.MoveHome.keyCode)
        assertEquals(listOf("1"), selected())
        rule.onNodeWithText("1").assertIsDisplayed()
        // The asserted steps fit a page of nine rows. Row 0 goes to row 9 (19). Row 9 plus 9 is
        // clamped to row 17 (9). Row 17 goes back to row 8 (18).
        press(Key.PageDown.keyCode)
        assertEquals(listOf("19"), selected())
        press(Key.PageDown.keyCode)
        assertEquals(listOf("9"), selected())
        press(Key.PageUp.keyCode)
        assertEquals(listOf("18"), selected())
        rule.onNodeWithText("18").assertIsDisplayed()
    }

    @Test
    fun requestFocusWhenSelectedTakesFocusOnSelection() {
        var selected by mutableStateOf(false)
        rule.setContent {
            SelectableBox(selected, Color.Blue, Color.White) {
                // requestFocusWhenSelected comes before focusable on the same node. The box starts
                // unfocused and gains focus once selected becomes true.
                Box(Modifier.testTag("box").requestFocusWhenSelected().focusable().size(10.dp))
            }
        }
        rule.onNodeWithTag("box").assertIsNotFocused()
        selected = true
        rule.onNodeWithTag("box").assertIsFocused()
    }
}
