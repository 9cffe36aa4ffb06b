package compose.widgets

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test

class TabbedBoxTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun pressOnTabShowsItsPage() {
        rule.setContent { TabbedPanePage() }
        // The tab and the page both read "Page N"; only the first page is shown at first.
        rule.onAllNodesWithText("Page 2").assertCountEquals(1)
        // The only "Page 2" node at this point is the tab, so this clicks the tab.
        rule.onAllNodesWithText("Page 2")[0].performClick().assertIsSelected()
        // The tab and its page now both show the text.
        rule.onAllNodesWithText("Page 2").assertCountEquals(2)
        // Only the "Page 1" tab is left, because its page is no longer shown.
        rule.onAllNodesWithText("Page 1").assertCountEquals(1)
    }
}
