/*
 * Tests tooltip timing under a paused test clock. setGuest composes a TooltipHost around a 300 dp
 * area holding a 100 dp guest box with a 500 ms tooltip and a 300 ms hide delay. Each test then
 * moves or presses the mouse, advances the clock in measured steps and checks whether the tooltip
 * text exists. guestPresent is Compose state, so setting it removes the guest while it is hovered.
 * The last test instead lays out the demo page and hovers every box in both of its rows.
 */
package compose.utils

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.unit.dp
import compose.widgets.EasyTooltipsPage
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test

class EasyTooltipTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Read during composition, so setting it to false recomposes the area without the guest; JUnit
     * builds a new instance for each test, so it starts true every time.
     */
    private var guestPresent by mutableStateOf(true)

    /**
     * Positions are in dp relative to the top left of the "area" node and are scaled to pixels
     * with the density of the input scope.
     */
    private fun moveTo(xDp: Float, yDp: Float) = rule.onNodeWithTag("area").performMouseInput {
        moveTo(Offset(xDp * density, yDp * density))
    }

    private fun assertShown(text: String, shown: Boolean) {
        if (shown) rule.onNodeWithText(text).assertExists() else rule.onNodeWithText(text).assertDoesNotExist()
    }

    private fun setGuest() {
        // With autoAdvance off, time moves only through advanceTimeBy, so each wait below is an
        // exact span of clock time.
        rule.mainClock.autoAdvance = false
        rule.setContent {
            // No transitions, so showing and hiding take effect within a few frames.
            TooltipHost(TooltipHostProperties(EnterTransition.None, ExitTransition.None, hideDelayMillis = 300)) {
                Box(Modifier.size(300.dp).testTag("area")) {
                    if (guestPresent) Box(Modifier.size(100.dp).tooltip("Hello", delayMillis = 500))
                }
            }
        }
    }

    @Test
    fun hoverShowsAfterDelayAndLeavingHidesAfterHideDelay() {
        setGuest()
        moveTo(50f, 50f)
        // 400 ms after entering the guest is still under its 500 ms delay; 200 ms more reaches 600
        // ms, past it.
        rule.mainClock.advanceTimeBy(400)
        assertShown("Hello", false)
        rule.mainClock.advanceTimeBy(200)
        assertShown("Hello", true)

        // The pointer stays inside the area but leaves the guest, which starts the 300 ms hide
        // delay: the text is still shown at 200 ms and gone at 400 ms.
        moveTo(250f, 250f)
        rule.mainClock.advanceTimeBy(200)
        assertShown("Hello", true)
        rule.mainClock.advanceTimeBy(200)
        assertShown("Hello", false)
    }

    @Test
    fun pressCancelsOrHidesAndReleaseShowsAgain() {
        setGuest()
        moveTo(50f, 50f)
        rule.mainClock.advanceTimeBy(300)
        // The press comes at 300 ms, before the 500 ms delay ends, and cancels the pending show,
        // so nothing appears by 900 ms.
        rule.onNodeWithTag("area").performMouseInput { press() }
        rule.mainClock.advanceTimeBy(600)
        assertShown("Hello", false)
        // Release starts the show delay again, and 600 ms covers the 500 ms.
        rule.onNodeWithTag("area").performMouseInput { release() }
        rule.mainClock.advanceTimeBy(600)
        assertShown("Hello", true)
        // A press hides a shown tooltip within 20 ms, far under the 300 ms hide delay.
        rule.onNodeWithTag("area").performMouseInput { press() }
        rule.mainClock.advanceTimeBy(20)
        assertShown("Hello", false)
    }

    @Test
    fun removingHoveredGuestHidesAtOnce() {
        setGuest()
        moveTo(50f, 50f)
        rule.mainClock.advanceTimeBy(600)
        assertShown("Hello", true)
        guestPresent = false
        // A few frames, well under the 300 ms hide delay.
        rule.mainClock.advanceTimeBy(50)
        assertShown("Hello", false)
    }

    @Test
    fun nullTextAddsNoTooltip() {
        // assertSame checks that null text returns the very Modifier object, so no element is
        // added to the chain.
        assertSame(Modifier, Modifier.tooltip(null as String?))
    }

    /** Every box of both rows of the page shows its own tooltip on hover and hides it on leaving. */
    @Test
    fun pageShowsEachBoxTooltip() {
        rule.mainClock.autoAdvance = false
        rule.setContent {
            MaterialTheme { TooltipHost { Box(Modifier.testTag("area")) { EasyTooltipsPage() } } }
        }
        // Runs the first frames so that the page titles have bounds to read.
        rule.mainClock.advanceTimeBy(100)
        val rowTops = listOf("TooltipArea", "Easy Tooltip").map { title ->
            val bounds = rule.onNodeWithText(title).fetchSemanticsNode().boundsInRoot
            // Bounds are in pixels, so dividing by the density gives dp; each row is taken to
            // start 24 dp below the bottom of its title, and the hover lands 50 dp lower.
            bounds.bottom / rule.density.density + 24f
        }
        // Box centres: 100.dp indent, 20.dp gap after red, yellow shifted 25.dp left over blue.
        val boxes = listOf("Red Box" to 150f, "Green Box" to 270f, "Blue Box" to 370f, "Yellow Box" to 445f)
        for (rowTop in rowTops) {
            for ((text, x) in boxes) {
                moveTo(x, rowTop + 50f)
                // The waits are fixed, so this loop relies on the page's show and hide delays
                // staying under 1000 ms and 1500 ms.
                rule.mainClock.advanceTimeBy(1000)
                assertShown(text, true)
                // (20, 20) dp is up and to the left of every probed point, which moves the pointer
                // off the box so its tooltip can hide.
                moveTo(20f, 20f)
                rule.mainClock.advanceTimeBy(1500)
                assertShown(text, false)
            }
        }
    }
}
