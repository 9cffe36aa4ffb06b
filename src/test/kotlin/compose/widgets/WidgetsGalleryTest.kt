/*
 * Opens the gallery, clicks each page name in turn and runs that page's check, so each page is
 * proven to show its own content. The checks are lambdas with ComposeContentTestRule as receiver,
 * called through rule.check().
 */
package compose.widgets

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import org.junit.Rule
import org.junit.Test

class WidgetsGalleryTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Matches a node whose text is an optional minus, digits, a dot or comma, and exactly three
     * further digits.
     */
    private val hoverValue = SemanticsMatcher("a hover value") { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("-?\\d+[.,]\\d{3}")) }
    }

    /** What each page shows that no other page does. */
    private val pageChecks: List<Pair<String, ComposeContentTestRule.() -> Unit>> = listOf(
        "Simple Grid" to { onNodeWithText("Net Worth").assertExists() },
        "Dropdown Box" to { onNodeWithText("Chosen: Apple").assertExists() },
        "Editable Text" to { onNodeWithText("Double-click me or press F2 to edit").assertExists() },
        "Line Graph" to {
            // Hovering the centre of the root must bring up exactly two such values.
            onRoot().performMouseInput { moveTo(center) }
            onAllNodes(hoverValue).assertCountEquals(2)
        },
        "Tree List" to { onAllNodesWithText("▸").assertCountEquals(9) },
        "Tabbed Pane" to { onNodeWithText("Page 3").assertExists() },
        "Segmented Buttons" to { onAllNodesWithText("Item 3").assertCountEquals(3) },
        "Easy Tooltips" to { onNodeWithText("TooltipArea").assertExists() },
        "Auto-Suggest Text Field" to { onNodeWithText("Chosen: none").assertExists() },
    )

    @Test
    fun choosingEachPageShowsIt() {
        rule.setContent { WidgetsGallery() }
        // The pages are walked in reverse, so Simple Grid comes last. After that, the Easy
        // Tooltips text must be gone, which shows that an earlier page does not stay on screen.
        pageChecks.reversed().forEach { (name, check) ->
            rule.onNodeWithText(name).performClick()
            rule.check()
        }
        rule.onNodeWithText("TooltipArea").assertDoesNotExist()
    }
}
