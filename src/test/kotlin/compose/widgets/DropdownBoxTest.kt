/*
 * Checks that DropdownBox shows only the selected item while closed, and that choosing an item
 * reports it once and closes the menu. The selection lives in state inside the content, so the box
 * shows whatever the callback reported.
 */
package compose.widgets

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class DropdownBoxTest {

    @get:Rule
    val rule = createComposeRule()

    @Test
    fun choosingAnItemReportsItAndClosesTheMenu() {
        val reported = mutableListOf<String>()
        rule.setContent {
            var selected by remember { mutableStateOf("Apple") }
            DropdownBox(listOf("Apple", "Banana", "Cherry"), selected, onItemSelected = {
                reported += it
                selected = it
            })
        }
        rule.onNodeWithText("Banana").assertDoesNotExist()

        // A press and release on the closed box opens the menu, which lists the other items.
        rule.onNodeWithText("Apple").performMouseInput { press(); release() }
        rule.onNodeWithText("Banana").assertExists()
        rule.onNodeWithText("Cherry").performClick()

        // Exactly one report; afterwards only Cherry is left on screen, as the box's label.
        assertEquals(listOf("Cherry"), reported)
        rule.onNodeWithText("Banana").assertDoesNotExist()
        rule.onNodeWithText("Apple").assertDoesNotExist()
        rule.onNodeWithText("Cherry").assertExists()
    }
}
