/*
 * Tests EditableText in two ways. setUp composes it with "Old" held in state, and every reported
 * change is both recorded and applied. The two rule tests start editing with a click and then F2,
 * type "New" over the selected text, and end with Enter or Escape. The double-press test builds
 * its own ImageComposeScene so it can set the AWT click count on the native mouse event itself,
 * and it drives frames by hand.
 */
package compose.widgets

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventType
import compose.input.keyEvent
import java.awt.Canvas
import java.awt.event.MouseEvent

@OptIn(ExperimentalTestApi::class)
class EditableTextTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * Every text passed to onTextChange, in order; it stays empty when an edit is dropped.
     */
    private val reported = mutableListOf<String>()

    /**
     * Only the editor has a set-text action, so this node exists only while editing.
     */
    private val textField get() = rule.onNode(hasSetTextAction())

    @Before
    fun setUp() {
        rule.setContent {
            var text by remember { mutableStateOf("Old") }
            EditableText(text, onTextChange = {
                reported += it
                text = it
            })
        }
    }

    /** A single press only focuses the text, F2 then starts editing with the whole text selected. */
    private fun startEditingWithF2() {
        rule.onNodeWithText("Old").performMouseInput { click() }
        textField.assertDoesNotExist()
        rule.onNodeWithText("Old").performKeyInput { pressKey(Key.F2) }
        // Typing replaces the selected text.
        textField.performTextInput("New")
        textField.assertTextEquals("New")
    }

    @Test
    fun enterReportsTheNewText() {
        startEditingWithF2()
        // Enter commits the edit: one report of "New", the editor closes and the label shows the
        // new text.
        textField.performKeyInput { pressKey(Key.Enter) }

        assertEquals(listOf("New"), reported)
        textField.assertDoesNotExist()
        rule.onNodeWithText("New").assertExists()
    }

    @Test
    fun escDropsTheEdit() {
        startEditingWithF2()
        // Escape drops the edit: nothing is reported, and the label still reads "Old".
        textField.performKeyInput { pressKey(Key.Escape) }

        assertEquals(emptyList<String>(), reported)
        textField.assertDoesNotExist()
        rule.onNodeWithText("Old").assertExists()
    }

    /** Only a press with an AWT click count of 2 starts editing; Enter then reports the text. */
    @Test
    fun doublePressStartsEditing() {
        // A 200 by 50 pixel scene whose text stays "Old", so any report from Enter shows that
        // editing began.
        val scene = ImageComposeScene(200, 50) { EditableText("Old", onTextChange = { reported += it }) }
        var time = 0L
        fun pressAndEnter(clickCount: Int) {
            for (type in listOf(PointerEventType.Press, PointerEventType.Release)) {
                // Each Compose press or release is paired with the matching AWT event id, so the
                // native event agrees with the pointer event type.
                val id = if (type == PointerEventType.Press) MouseEvent.MOUSE_PRESSED else MouseEvent.MOUSE_RELEASED
                scene.sendPointerEvent(type, Offset(5f, 5f), button = PointerButton.Primary,
                    buttons = PointerButtons(isPrimaryPressed = type == PointerEventType.Press),
                    nativeEvent = MouseEvent(Canvas(), id, 0, 0, 5, 5, clickCount, false, MouseEvent.BUTTON1))
                // Each frame moves the scene clock forward by 20,000,000 ns, that is 20 ms, so
                // frame times keep rising across both calls.
                scene.render(time++ * 20_000_000)
            }
            // Three more frames let the press settle before Enter is sent.
            repeat(3) { scene.render(time++ * 20_000_000) }
            scene.sendKeyEvent(keyEvent(Key.Enter, '\n'))
            scene.render(time++ * 20_000_000)
        }
        // A click count of 1 starts no edit, so Enter reports nothing.
        pressAndEnter(1)
        assertEquals(emptyList<String>(), reported)
        pressAndEnter(2)
        // A click count of 2 starts editing, and Enter reports the unchanged "Old".
        assertEquals(listOf("Old"), reported)
        scene.close()
    }
}
