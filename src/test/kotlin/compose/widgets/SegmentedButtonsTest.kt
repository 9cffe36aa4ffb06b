/*
 * Checks SegmentedButtonsPage through its repeated labels, where the index into onAllNodesWithText
 * picks the row. Selecting a segment deselects the rest of its row only, and a disabled segment
 * ignores clicks.
 */
package compose.widgets

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test

class SegmentedButtonsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun pressOnSegmentSelectsIt() {
        rule.setContent { SegmentedButtonsPage() }
        // In the first row, clicking Item 3 selects it and deselects Item 1.
        rule.onAllNodesWithText("Item 3")[0].performClick().assertIsSelected()
        rule.onAllNodesWithText("Item 1")[0].assertIsNotSelected()
        // The other rows keep their own selection.
        rule.onAllNodesWithText("Item 1")[1].assertIsSelected()
    }

    @Test
    fun disabledSegmentStaysUnselected() {
        rule.setContent { SegmentedButtonsPage() }
        // The third row's "Item 2" is the disabled one.
        rule.onAllNodesWithText("Item 2")[2].assertIsNotEnabled().performClick().assertIsNotSelected()
        // The click on the disabled segment changes nothing, and Item 1 stays selected in the
        // third row.
        rule.onAllNodesWithText("Item 1")[2].assertIsSelected()
    }
}
