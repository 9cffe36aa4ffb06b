/*
 * Tests AutoSuggestTextField through the demo page and through setField, plus the selection
 * drawing of LazyColumnExt. setField keeps the field's value in state, filters a fixed word list
 * by substring and records each chosen suggestion together with the action that chose it. Tests
 * type text and poll with awaitPopupTexts until the popup shows the expected rows. They then
 * choose by keys or a click and check what was recorded, the field's text and whether the popup is
 * gone.
 */
package compose.widgets

import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import compose.input.KeyShortcut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class AutoSuggestTextFieldTest {
    @get:Rule
    val rule = createComposeRule()

    private val words = listOf("apple", "apricot", "banana", "grape", "pineapple")
    /**
     * Filled by onSuggestionChosen in the order of choosing; tests read it only after waitForIdle.
     */
    private val chosen = mutableListOf<Pair<String, SuggestionChosenAction>>()

    private fun setField() = rule.setContent {
        // Holding the value in state lets typing and a chosen suggestion both show up in the
        // field.
        var value by remember { mutableStateOf(TextFieldValue()) }
        AutoSuggestTextField(
            value = value,
            onValueChange = { value = it },
            autoSuggest = { text -> words.filter { it.contains(text) } },
            onSuggestionChosen = { suggestion, action -> chosen += suggestion to action },
            modifier = Modifier.testTag("field"),
        )
    }

    private fun type(text: String) = rule.onNodeWithTag("field").performTextInput(text)

    // Suggestions come from another thread, so wait for the popup to show them (none: no popup).
    private fun awaitPopupTexts(vararg expected: String) {
        // An empty expectation would also match a popup that has no text yet, so it further
        // requires that no popup node exists; after 5000 ms without a match, waitUntil fails.
        rule.waitUntil(5_000) { popupTexts() == expected.toList() && (expected.isNotEmpty() || popupCount() == 0) }
    }

    /**
     * Flattens the Text values of every node under a popup, in node order; nodes without Text add
     * nothing.
     */
    private fun popupTexts() = rule.onAllNodes(hasAnyAncestor(isPopup())).fetchSemanticsNodes()
        .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    private fun popupCount() = rule.onAllNodes(isPopup()).fetchSemanticsNodes().size

    @Test
    fun pageSuggestsTheCountriesContainingTheTypedText() {
        rule.setContent { AutoSuggestTextFieldPage() }
        // The capital "STAN" still matches the countries below, so the page's filter ignores case.
        rule.onNode(hasSetTextAction()).performTextInput("STAN")
        awaitPopupTexts("Afghanistan", "Kazakhstan", "Pakistan", "Uzbekistan")
        // The popup is as tall as its rows, under the page's height cap.
        val rows = rule.onAllNodes(hasAnyAncestor(isPopup()) and hasClickAction()).fetchSemanticsNodes()
        // The popup's first child must be exactly as tall as the sum of the clickable rows, with
        // no spare space and no clipped row.
        assertEquals(rows.sumOf { it.size.height }, rule.onNode(isPopup()).onChildAt(0).fetchSemanticsNode().size.height)
    }

    @Test
    fun downThenEnterChoosesTheSecondSuggestion() {
        setField()
        type("ap")
        awaitPopupTexts("apple", "apricot", "grape", "pineapple")
        rule.onNodeWithTag("field").performKeyInput {
            // One Down makes Enter pick apricot, the second entry, so the first suggestion starts
            // out highlighted.
            pressKey(Key.DirectionDown)
            pressKey(Key.Enter)
        }
        rule.waitForIdle()
        val (suggestion, action) = chosen.single()
        assertEquals("apricot", suggestion)
        // The cast fails the test if the choice was not reported as a key press; Enter is reported
        // as its own shortcut.
        assertEquals(KeyShortcut(Key.Enter), (action as SuggestionChosenAction.KeyPressed).shortcut)
        rule.onNodeWithTag("field").assertTextEquals("apricot")
        // After a choice, the field shows the suggestion and the popup is gone.
        assertEquals(0, popupCount())
    }

    @Test
    fun clickChoosesASuggestion() {
        setField()
        type("ap")
        awaitPopupTexts("apple", "apricot", "grape", "pineapple")
        rule.onNodeWithText("grape").performMouseInput { click() }
        rule.waitForIdle()
        // Exactly one choice is recorded, and a mouse choice is reported as Click.
        assertEquals(listOf("grape" to SuggestionChosenAction.Click), chosen)
        assertEquals(0, popupCount())
    }

    @Test
    fun escClosesThePopupAndTextMatchingNothingShowsNone() {
        setField()
        type("ap")
        awaitPopupTexts("apple", "apricot", "grape", "pineapple")
        rule.onNodeWithTag("field").performKeyInput { pressKey(Key.Escape) }
        rule.waitForIdle()
        assertEquals(0, popupCount())
        // Typing after Escape opens the popup again: "apr" keeps apricot, and "aprz" matches
        // nothing, so no popup.
        type("r")
        awaitPopupTexts("apricot")
        type("z")
        awaitPopupTexts()
    }

    @Test
    fun lazyColumnExtShowsSelectionAndKeepsFocusedItemInView() {
        // 101 values, one for the header and one for each of the 100 rows; nothing is selected at
        // first.
        val selection = SingleItemListSelectionModel(List(101) { it }, initialSelectedIndex = null)
        rule.setContent {
            LazyColumnExt(Modifier.height(100.dp), selection = selection, selectionBackground = Color.Red) {
                item { Text("Header") }
                items(100) { Text("Item $it", Modifier.height(20.dp)) }
            }
        }
        // Index 50 lies far below the 100 dp viewport, and it is selected from outside the list.
        rule.runOnIdle { selection.selectIndex(50) }
        // Index 0 is the header, so index 50 is "Item 49".
        rule.onNodeWithText("Item 49").assertIsDisplayed()
        // The share of pixels in the row's capture that are exactly the selection red, from 0 to
        // 1.
        fun redShare(text: String) = rule.onNodeWithText(text).captureToImage().toPixelMap().let { map ->
            (0 until map.width).sumOf { x -> (0 until map.height).count { y -> map[x, y] == Color.Red } }
                .toFloat() / (map.width * map.height)
        }
        // The selected row is mostly red, and its neighbour has no red pixel at all.
        assertTrue(redShare("Item 49") > 0.5f)
        assertEquals(0f, redShare("Item 50"))
        rule.onNodeWithText("Item 50").performMouseInput { click() }
        // The click on "Item 50" selects model index 51, again one higher because of the header.
        rule.runOnIdle { assertEquals(51, selection.selectedIndex) }
    }
}
