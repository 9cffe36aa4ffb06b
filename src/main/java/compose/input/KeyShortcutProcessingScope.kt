/*
 * Gives a shortcut action its event and matched shortcut, and lets it set consumeEvent.
 */
package compose.input

import androidx.compose.ui.input.key.KeyEvent

interface KeyShortcutProcessingScope {
    val keyEvent: KeyEvent
    val matchedShortcut: KeyShortcut

    var consumeEvent: Boolean
}
