/*
 * Pointer-input modifiers for mouse presses and context-menu gestures. onMousePress filters Press
 * events by button, keyboard modifiers and click count before calling onPress, and can then
 * consume the event so that later handlers skip it.
 */
package compose.input

import androidx.compose.foundation.contextMenuOpenDetector
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent

fun Modifier.onMousePress(
    button: MouseButton = MouseButton.Left,
    keyboardModifier: KeyboardModifierMatcher = KeyboardModifierMatcher.None,
    clickCount: ClickCount = ClickCount.SINGLE,
    pass: PointerEventPass = PointerEventPass.Main,
    consumeEvent: Boolean = false,
    onPress: (PointerEvent) -> Unit
) = onPointerEvent(PointerEventType.Press, pass) {
    val awtEvent = it.awtEventOrNull
    // A press already consumed at the AWT level, for example by another onMousePress with
    // consumeEvent set, is ignored here.
    if (awtEvent?.isConsumed == true) return@onPointerEvent
    if (button.matches(it) &&
        keyboardModifier.matches(it) &&
        clickCount.matches(it)) {
        onPress(it)
        // Consumption happens only after onPress has run, and marks both the AWT event and each
        // pointer change.
        if (consumeEvent) {
            awtEvent?.consume()
            it.changes.forEach { it.consume() }
        }
    }
}

fun Modifier.onOpenContextMenuGesture(
    enabled : Boolean = true,
    action: (pointerGesturePosition: Offset) -> Unit,
): Modifier {
    return this.contextMenuOpenDetector(
        key = action,
        enabled = enabled,
        onOpen = action,
    )
}
