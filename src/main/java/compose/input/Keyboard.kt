/*
 * Attaches shortcut handling to a Compose modifier. The single-shortcut, key and character
 * overloads each wrap their input and pass it to the collection version. That version's handler
 * picks the first matching shortcut and runs the action only on key-down. Each run gets a new
 * scope whose consumeEvent, true unless the action clears it, is returned to Compose to stop or
 * pass on the event.
 */
package compose.input

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Assign a block of code that will be executed when a [KeyEvent] matches at least one `shortcuts`
 *
 * @param enabled Controls the enabled state. When `false`, `action` will not be called.
 *
 * @param onPreview Allows you to choose between [onPreviewKeyEvent](https://developer.android.com/reference/kotlin/androidx/compose/ui/input/key/package-summary#onPreviewKeyEvent(kotlin.Function1,androidx.compose.ui.Modifier)) and
 * [onKeyEvent](https://developer.android.com/reference/kotlin/androidx/compose/ui/input/key/package-summary#onKeyEvent(kotlin.Function1,androidx.compose.ui.Modifier)) to be called
 * */
fun Modifier.onKeyShortcut(
    shortcuts: Collection<KeyShortcut>,
    enabled: Boolean = true,
    onPreview: Boolean = false,
    action: KeyShortcutProcessingScope.() -> Unit
): Modifier {
    // When disabled no handler is attached at all, and the modifier is returned unchanged.
    if (!enabled)
        return this

    // Shortcuts are tried in collection order, so the first match wins even if a later one would
    // also match.
    val handler: (KeyEvent) -> Boolean = { keyEvent ->
        val shortcut = shortcuts.find { it.matches(keyEvent) }
        if (shortcut == null)
            false
        else {
            // Other event types of a matched shortcut, such as key-up, return false, so they pass
            // on without running the action.
            if (keyEvent.type == KeyEventType.KeyDown) {
                // A new scope per event means a consumeEvent value set during one call never
                // carries over to the next.
                val scope = KeyShortcutProcessingScopeImpl(keyEvent, shortcut)
                scope.action()
                scope.consumeEvent
            } else false
        }
    }
    // The flag chooses whether the handler joins the preview pass or the normal key event pass.
    return if (onPreview) onPreviewKeyEvent(handler) else onKeyEvent(handler)
}

fun Modifier.onKeyShortcut(
    shortcut: KeyShortcut,
    enabled: Boolean = true,
    onPreview: Boolean = false,
    action: KeyShortcutProcessingScope.() -> Unit
): Modifier {
    // Wraps the single shortcut in a one-element list.
    return onKeyShortcut(listOf(shortcut), enabled, onPreview, action)
}

fun Modifier.onKeyShortcut(
    key: Key,
    keyModifier: KeyboardModifierMatcher = KeyboardModifierMatcher.None,
    enabled: Boolean = true,
    onPreview: Boolean = false,
    action: KeyShortcutProcessingScope.() -> Unit
): Modifier {
    return onKeyShortcut(KeyShortcut(key, keyModifier), enabled, onPreview, action)
}

fun Modifier.onKeyShortcut(
    c: Char,
    keyModifier: KeyboardModifierMatcher = KeyboardModifierMatcher.IgnoreShift,
    enabled: Boolean = true,
    onPreview: Boolean = false,
    action: KeyShortcutProcessingScope.() -> Unit
): Modifier {
    // Character shortcuts default to IgnoreShift here, the same default as KeyShortcut's character
    // constructor.
    return onKeyShortcut(KeyShortcut(c, keyModifier), enabled, onPreview, action)
}

private class KeyShortcutProcessingScopeImpl(
    override val keyEvent: KeyEvent,
    override val matchedShortcut: KeyShortcut
) : KeyShortcutProcessingScope {
    /**
     * Starts true, so a matched key-down is consumed unless the action sets this to false.
     */
    override var consumeEvent = true
}
