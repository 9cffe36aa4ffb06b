/*
 * Tests the LineGraph helpers and the demo page. DrawHelpers maps between pixel and function
 * coordinates for an x range, a y range, an optional line and a pixel size. gridStep turns a
 * minimum spacing into the grid step the graph uses. The page test hovers the demo graph and
 * checks that the values at the pointer appear and then go away when the pointer leaves.
 */
package compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import kotlin.math.sin

class LineGraphTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun drawHelpersMapPixelsToFunctionAndBack() {
        // The x range of 10 over 200 px gives 20 px per unit, and the y range of 10 over 100 px
        // gives 10 px per unit.
        val helpers = DrawHelpers(0.0..10.0, -5.0..5.0, GraphLine({ 2 * it }, Color.Red), Size(200f, 100f))
        assertEquals(5.0, helpers.xPxToFunction(100f), 1e-9)
        assertEquals(100.0, helpers.functionXToPx(5.0), 1e-9)
        // Pixel y grows downward: the top is the range's end, the bottom its start.
        assertEquals(5.0, helpers.yPxToFunction(0f), 1e-9)
        assertEquals(-5.0, helpers.yPxToFunction(100f), 1e-9)
        // x = 1 at 20 px, y = 2 lies 30 px below the top.
        assertEquals(30f, helpers.functionPx(20f), 1e-3f)

        val noLine = DrawHelpers(0.0..10.0, -5.0..5.0, null, Size(200f, 100f))
        // functionPx throws IllegalStateException when there is no line to evaluate.
        assertThrows(IllegalStateException::class.java) { noLine.functionPx(20f) }
    }

    @Test
    fun gridStepIsTheSmallestNiceStepAtLeastTheMinimum() {
        // Each minimum is raised to the step given: 1.25 to 2, 0.3 to 0.5 and 6 to 10, while 0.01
        // is kept as it is.
        assertEquals(2.0, gridStep(1.25), 1e-12)
        assertEquals(0.5, gridStep(0.3), 1e-12)
        assertEquals(10.0, gridStep(6.0), 1e-12)
        assertEquals(0.01, gridStep(0.01), 1e-12)
    }

    @Test
    fun hoverLineShowsEachValueAtThePointerAndLeavesWithIt() {
        // The page graph spans x -6..6 inside 16 dp padding; 3/4 of its width is x = 3.
        rule.setContent {
            Box(Modifier.size(432.dp, 300.dp)) { LineGraphPage() }
        }
        // Expected labels use three decimals: sin(3) for one line and 0.9 for the other, at x = 3.
        val sinText = "%.3f".format(sin(3.0))
        val squareText = "%.3f".format(0.9)
        rule.onNodeWithText(sinText).assertDoesNotExist()

        // 16 dp of padding plus 300 dp, which is 3/4 of the 400 dp graph width (432 - 2 × 16); 150
        // dp is half the height.
        val at = with(rule.density) { Offset((16 + 300).dp.toPx(), 150.dp.toPx()) }
        rule.onRoot().performMouseInput { moveTo(at) }
        rule.onNodeWithText(sinText).assertExists()
        rule.onNodeWithText(squareText).assertExists()

        // Into the page's padding, off the graph.
        rule.onRoot().performMouseInput { moveTo(Offset(1f, 1f)) }
        rule.onNodeWithText(sinText).assertDoesNotExist()
        rule.onNodeWithText(squareText).assertDoesNotExist()
    }
}
