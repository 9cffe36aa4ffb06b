/*
 * Checks visual transformations by their text and both offset maps, and checks that a disabled
 * IconButton ignores clicks until it is enabled.
 */
package compose.widgets

import androidx.compose.foundation.layout.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import org.junit.*
import org.junit.Assert.assertEquals

class WidgetsTest {
    @get:Rule val rule = createComposeRule()

    /** "text, originalToTransformed(0..), transformedToOriginal(0..)" */
    private fun VisualTransformation.on(s: String) = filter(AnnotatedString(s)).let { t ->
        "${t.text} ${(0..s.length).joinToString("") { "${t.offsetMapping.originalToTransformed(it)}" }} " +
            (0..t.text.length).joinToString("") { "${t.offsetMapping.transformedToOriginal(it)}" }
    }

    @Test fun suffixPrefixAndPlus() {
        // Each mapped offset is written as one digit. So '12' with a '$' suffix gives '12$',
        // original offsets 0, 1, 2, and transformed offsets mapped back to 0, 1, 2, 2.
        assertEquals("12$ 012 0122", AppendSuffixTransformation({ "$" }).on("12"))
        // The two-character prefix shifts original offsets by 2, and the first three transformed
        // offsets all map back to 0.
        assertEquals("-#12 234 00012", PrependPrefixTransformation({ "-#" }).on("12"))
        assertEquals("#12$ 123 00122", (AppendSuffixTransformation({ "$" }) + PrependPrefixTransformation({ "#" })).on("12"))
    }

    @Test fun disabledIconButtonIgnoresClicks() {
        var clicks = 0
        var enabled by mutableStateOf(false)
        rule.setContent { IconButton({ clicks++ }, Modifier.testTag("b"), enabled) { Box(Modifier.size(20.dp)) } }
        listOf(0, 1).forEach { // disabled, then enabled
            rule.onNodeWithTag("b").performClick()
            // The count is checked before enabled is set, so the first click happens while
            // disabled and the second after.
            rule.runOnIdle { assertEquals(it, clicks); enabled = true }
        }
    }
}
