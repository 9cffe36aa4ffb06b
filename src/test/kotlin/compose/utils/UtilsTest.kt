/*
 * Tests the small helpers of compose.utils, one per test: focus modifiers, centred window and
 * dialog states, the closeDialog key handler, the EqualRoomCentered arrangement, two LazyListState
 * helpers and the shared NoIndication. Most tests compose a tiny layout through the rule and read
 * results inside runOnIdle, after composition has settled. The key handler and the arrangement are
 * called directly, with no composition.
 */
package compose.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.*
import androidx.compose.ui.window.*
import compose.input.keyEvent
import kotlinx.coroutines.*
import org.junit.*
import org.junit.Assert.assertEquals

class UtilsTest {
    @get:Rule val rule = createComposeRule()

    @Test fun initialFocusThenFocusWhenClicked() {
        rule.setContent {
            Column {
                Box(Modifier.size(20.dp).testTag("a").requestInitialFocus().focusable())
                Box(Modifier.size(20.dp).testTag("b").focusWhenClicked())
            }
        }
        rule.onNodeWithTag("a").assertIsFocused()
        // "b" has only focusWhenClicked, and one click moves focus there from "a", which held it
        // from the start.
        rule.onNodeWithTag("b").performMouseInput { click() }.assertIsFocused()
    }

    @Test fun centredWindowAndDialog() {
        val base = WindowState(position = WindowPosition(100.dp, 50.dp), size = DpSize(800.dp, 600.dp))
        var got = listOf<Any>()
        rule.setContent {
            // Centred on the base window: x = 100 + (800 - 400) / 2 = 300 and y = 50 + (600 - 200)
            // / 2 = 250, with the requested size kept.
            val window = rememberCenteredWindowState(base, DpSize(400.dp, 200.dp))
            CompositionLocalProvider(LocalWindowState provides base) {
                // The dialog is centred on the window that LocalWindowState provides: x = 100 +
                // (800 - 200) / 2 = 400 and y = 50 + (600 - 100) / 2 = 300.
                got = listOf(window.position, window.size, rememberCenteredDialogState(DpSize(200.dp, 100.dp)).position)
            }
        }
        rule.runOnIdle { assertEquals(listOf(WindowPosition(300.dp, 250.dp), DpSize(400.dp, 200.dp), WindowPosition(400.dp, 300.dp)), got) }
    }

    @Test fun closeDialogOnKeyDownOnly() {
        var closed = 0
        // Escape down and Ctrl+W each close. Escape up is still reported as handled but does not
        // close again, and plain W is not handled, which makes two closes.
        assertEquals(listOf(true, true, true, false), listOf(keyEvent(Key.Escape), keyEvent(Key.Escape, up = true),
            keyEvent(Key.W, ctrl = true), keyEvent(Key.W)).map(closeDialog { closed++ }))
        assertEquals(2, closed)
    }

    @Test fun equalRoomCentredBothDirections() {
        // The same output array is reused for both directions, so toList copies each result before
        // the next call overwrites it.
        val out = IntArray(3)
        // 300 px split into three equal rooms of 100, with each item centred in its own room. Left
        // to right: 50 - 10 = 40, 150 - 20 = 130, 250 - 30 = 220. Right to left the rooms are
        // mirrored, giving 240, 130 and 20.
        assertEquals(listOf(listOf(40, 130, 220), listOf(240, 130, 20)), LayoutDirection.entries.map {
            with(Arrangement.EqualRoomCentered) { Density(1f).arrange(300, intArrayOf(20, 40, 60), it, out) }
            out.toList()
        })
    }

    @Test fun scrollToMakeVisibleAndItemIndexAt() {
        val state = LazyListState()
        lateinit var scope: CoroutineScope
        rule.setContent {
            scope = rememberCoroutineScope()
            LazyColumn(Modifier.height(100.dp), state) { items(30) { Box(Modifier.size(30.dp)) } }
        }
        rule.runOnIdle { scope.launch { state.scrollToMakeVisible(10) } } // below: ends at the bottom edge (70 to 100)
        // With 30 dp items and item 10 spanning 70 to 100, item 9 covers 40 to 70, so 69 falls in
        // item 9 while 70 and 99 fall in item 10.
        assertEquals(listOf(9, 10, 10), rule.runOnIdle { listOf(69f, 70f, 99f).map(state::itemIndexAt) })
        rule.runOnIdle { scope.launch { state.scrollToMakeVisible(2) } } // above: ends at the top edge
        // Index 2 with offset 0 means item 2 now sits flush with the top.
        assertEquals(listOf(2, 0), rule.runOnIdle { listOf(state.firstVisibleItemIndex, state.firstVisibleItemScrollOffset) })
    }

    @Test fun noIndicationServesSeveralClickables() {
        var clicks = 0
        rule.setContent {
            Column {
                repeat(2) {
                    // Both boxes share the single NoIndication value, each with its own
                    // interaction source; a click on the second box counts exactly once.
                    Box(Modifier.size(20.dp).testTag("c$it").clickable(remember { MutableInteractionSource() }, NoIndication) { clicks++ })
                }
            }
        }
        rule.onNodeWithTag("c1").performClick()
        rule.runOnIdle { assertEquals(1, clicks) }
    }
}
