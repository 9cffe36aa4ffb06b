/*
 * Matches a key event either by its Compose key code or by the character its AWT event typed.
 */
package compose.input

import androidx.compose.runtime.Immutable
import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

@Immutable
sealed interface ShortcutKeyMatcher {
    fun matches(event: KeyEvent): Boolean

    @JvmInline
    value class Key(val key: androidx.compose.ui.input.key.Key) : ShortcutKeyMatcher {
        override fun matches(event: KeyEvent): Boolean = event.key == key
    }

    @JvmInline
    value class Char(val char: kotlin.Char) : ShortcutKeyMatcher {
        override fun matches(event: KeyEvent): Boolean {
            val awtKeyEvent = event.awtEventOrNull
            // Depends on keyboard layout and shift state, and is false when the event has no AWT
            // event behind it.
            return awtKeyEvent?.keyChar == char
        }
    }
}
