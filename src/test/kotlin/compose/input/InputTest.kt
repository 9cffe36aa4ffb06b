/*
 * Tests the keyboard and mouse helpers of compose.input: how KeyShortcut matches events and shows
 * itself as text, the order in which chained onKeyShortcut handlers run, and how onMousePress
 * filters by button and keyboard modifier. keyEvent builds a Compose key event and attaches an AWT
 * native event with the same key code and character. The first test can therefore check matching
 * on bare events without composing anything. The other two compose a focused or sized Box, inject
 * input through the rule and compare a log of handler output.
 */
package compose.input

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.*
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.*
import androidx.compose.ui.input.pointer.*
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.*
import androidx.compose.ui.test.MouseButton.Companion.Secondary
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import compose.utils.requestInitialFocus
import org.junit.*
import org.junit.Assert.assertEquals

/** A key event as AWT delivers it (Linux: Command is Ctrl). */
@OptIn(InternalComposeUiApi::class)
internal fun keyEvent(key: Key, c: Char = '?', ctrl: Boolean = false, shift: Boolean = false, up: Boolean = false) =
    KeyEvent(key, if (up) KeyEventType.KeyUp else KeyEventType.KeyDown, c.code, ctrl, isShiftPressed = shift,
        nativeEvent = java.awt.event.KeyEvent(java.awt.Canvas(), 401, 0, 0, key.nativeKeyCode, c))

@OptIn(ExperimentalTestApi::class)
class InputTest {
    // Gives the two modifier tests their composition and input injection; the first test works on
    // plain events and does not use it.
    @get:Rule val rule = createComposeRule()

    @Test fun shortcutsMatchKeyCharAndModifiers() {
        // Only Ctrl with W matches; W alone, W with an extra Shift, and Q with Ctrl each fail.
        assertEquals(listOf(true, false, false, false), // Command+W: Ctrl down, Shift up
            listOf(keyEvent(Key.W, ctrl = true), keyEvent(Key.W), keyEvent(Key.W, ctrl = true, shift = true),
                keyEvent(Key.Q, ctrl = true)).map(KeyShortcut.CloseUi::matches))
        // '+' with or without Shift matches, '=' fails although it is sent on the same Key.A, so
        // matching goes by the character; an extra Ctrl also blocks a match.
        assertEquals(listOf(true, true, false, false), // Shift ignored
            listOf(keyEvent(Key.A, '+'), keyEvent(Key.A, '+', shift = true), keyEvent(Key.A, '='),
                keyEvent(Key.A, '+', ctrl = true)).map(KeyShortcut('+')::matches))
        // Display text lists the modifiers before the key, and a lowercase 'a' with the Shift
        // matcher is shown in upper case.
        assertEquals("Ctrl-Alt-W", KeyShortcut.CloseAllUi.displayString())
        assertEquals("Shift-A", KeyShortcut('a', KeyboardModifierMatcher.Shift).displayString())
    }

    @Test fun onKeyShortcutFiresOnKeyDown() {
        val log = StringBuilder()
        rule.setContent {
            // Handlers on one node run from the focused end outward, with previews before all of
            // them. A logs "a" and passes the event on because consumeEvent is false, so anyOf
            // logs "o". B logs "b" and stops it. Disabled C is skipped, so only anyOf logs "o".
            // P's preview logs "p" and the "x" handler never runs, giving "aobop".
            Box(Modifier.onKeyShortcut(KeyShortcut.anyOf(listOf(Key.A, Key.B, Key.C))) { log.append("o") }
                .onKeyShortcut(Key.P, onPreview = true) { log.append("p") }
                .onKeyShortcut(Key.P) { log.append("x") }
                .onKeyShortcut(Key.A) { log.append("a"); consumeEvent = false }
                .onKeyShortcut(Key.B) { log.append("b") }
                .onKeyShortcut(Key.C, enabled = false) { log.append("c") }
                .testTag("k").requestInitialFocus().focusable())
        }
        // pressKey sends a down and an up, yet each letter shows once per key, so the releases
        // trigger none of these handlers.
        rule.onNodeWithTag("k").performKeyInput { listOf(Key.A, Key.B, Key.C, Key.P).forEach { pressKey(it) } }
        rule.runOnIdle { assertEquals("aobop", "$log") }
    }

    @Test fun onMousePressMatchesButtonAndModifiers() {
        val log = StringBuilder()
        rule.setContent {
            // The Press logger is the outermost modifier, so it sees each press after the inner
            // handlers and logs whether one of them consumed it.
            Box(Modifier.size(50.dp).testTag("m")
                .onPointerEvent(PointerEventType.Press) { log.append(if (it.changes[0].isConsumed) "C " else "- ") }
                .onMousePress(MouseButton.Right, consumeEvent = true) { log.append("r") }
                .onMousePress(keyboardModifier = KeyboardModifierMatcher.Ctrl) { log.append("c") }
                .onMousePress { log.append("l") })
        }
        // Ctrl is pressed only before the third click and is never released, so it affects that
        // click alone.
        rule.onNodeWithTag("m").performMultiModalInput {
            mouse { click(); press(Secondary); release(Secondary) }
            key { keyDown(Key.CtrlLeft) }
            mouse { click() }
        }
        // Plain click: "l", not consumed. Right press: "r", consumed by consumeEvent = true. Ctrl
        // click: only the Ctrl handler logs "c", so the handler with no modifier argument rejects
        // a held Ctrl.
        rule.runOnIdle { assertEquals("l- rC c- ", "$log") }
    }
}
