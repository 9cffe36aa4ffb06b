/*
 * Pairs a key-or-character matcher with a modifier matcher into one shortcut value. A key event
 * matches only when both parts accept it. The same two parts drive the display text, equality and
 * hashing. The companion builds lists of alternative shortcuts and holds common editing and
 * navigation shortcuts.
 */
package compose.input

import androidx.compose.runtime.Immutable
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.nativeKeyCode

import java.awt.event.KeyEvent as AwtKeyEvent

import org.jetbrains.skiko.OS
import org.jetbrains.skiko.hostOs

/**
 * The primary constructor is private, so shortcuts are built only from a Key or from a Char.
 */
@Immutable
class KeyShortcut private constructor(
    private val keyOrChar: ShortcutKeyMatcher,
    private val keyModifier: KeyboardModifierMatcher,
) {
    /**
     * Key shortcuts default to the None modifier matcher, while character shortcuts below default
     * to IgnoreShift.
     */
    constructor(
        key: Key,
        keyModifier: KeyboardModifierMatcher = KeyboardModifierMatcher.None
    ) : this(ShortcutKeyMatcher.Key(key), keyModifier)

    constructor(
        c: Char,
        keyModifier: KeyboardModifierMatcher = KeyboardModifierMatcher.IgnoreShift
    ) : this(ShortcutKeyMatcher.Char(c), keyModifier)

    /**
     * The && stops early, so the modifier matcher is consulted only after the key or character has
     * matched.
     */
    fun matches(keyEvent: KeyEvent) : Boolean {
        return keyOrChar.matches(keyEvent) && keyModifier.matches(keyEvent)
    }

    /**
     * Lists only modifiers whose requirement is PRESSED, always in the order ctrl, alt, shift,
     * meta, then the key; for example a PRESSED ctrl with char 'z' gives "⌃Z" on macOS and
     * "Ctrl-Z" elsewhere.
     */
    fun displayString() : String {
        val isMacOS = hostOs == OS.MacOS

        val parts = buildList {
            if (keyModifier.ctrl == KeyboardModifierRequirement.PRESSED)
                add(if (isMacOS) "⌃" else "Ctrl")
            if (keyModifier.alt == KeyboardModifierRequirement.PRESSED)
                add(if (isMacOS) "⌥" else "Alt")
            if (keyModifier.shift == KeyboardModifierRequirement.PRESSED)
                add(if (isMacOS) "⇧" else "Shift")
            if (keyModifier.meta == KeyboardModifierRequirement.PRESSED)
                add(if (isMacOS) "⌘" else "Win")

            // Key shortcuts take AWT's text for the native key code; character shortcuts show the
            // character uppercased.
            val key = when(keyOrChar) {
                is ShortcutKeyMatcher.Key -> AwtKeyEvent.getKeyText(keyOrChar.key.nativeKeyCode)
                is ShortcutKeyMatcher.Char -> keyOrChar.char.toString().uppercase()
            }
            add(key)
        }
        return parts.joinToString(separator = if (isMacOS) "" else "-")
    }

    override fun toString() = displayString()

    /**
     * Equality and the hash code below use the same two matchers, so equal shortcuts always hash
     * alike.
     */
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is KeyShortcut) return false

        return keyOrChar == other.keyOrChar && keyModifier == other.keyModifier
    }

    override fun hashCode(): Int {
        var result = keyOrChar.hashCode()
        result = 31 * result + keyModifier.hashCode()
        return result
    }

    companion object {
        /**
         * Every key gets the same modifier matcher; an empty collection yields no shortcuts.
         */
        fun anyOf(
            keys: Collection<Key>,
            keyModifier: KeyboardModifierMatcher = KeyboardModifierMatcher.None
        ): Collection<KeyShortcut> = keys.map { KeyShortcut(it, keyModifier) }

        fun anyEnter(modifier: KeyboardModifierMatcher = KeyboardModifierMatcher.None): Collection<KeyShortcut> =
            anyOf(listOf(Key.Enter, Key.NumPadEnter), modifier)

        val CutToClipboard = KeyShortcut(Key.X, KeyboardModifierMatcher.Command)
        val CopyToClipboard = KeyShortcut(Key.C, KeyboardModifierMatcher.Command)
        val PasteFromClipboard = KeyShortcut(Key.V, KeyboardModifierMatcher.Command)

        val CloseUi = KeyShortcut(Key.W, KeyboardModifierMatcher.Command)
        /**
         * Starts from an empty matcher and chains alt and cmd, so both modifiers are set.
         */
        val CloseAllUi = KeyShortcut(Key.W, KeyboardModifierMatcher().alt().cmd())

        val Esc = KeyShortcut(Key.Escape)

        val Undo = KeyShortcut(Key.Z, KeyboardModifierMatcher.Command)
        /**
         * Two alternatives are held in a list, meant for the collection overload of onKeyShortcut.
         */
        val Redo = listOf(
            KeyShortcut(Key.Z, KeyboardModifierMatcher.Command.shift()),
            KeyShortcut(Key.Y, KeyboardModifierMatcher.Command)
        )

        val RenameItem = KeyShortcut(Key.F2)
        val DeleteItem = listOf(
            KeyShortcut(Key.Delete),
            KeyShortcut(Key.Backspace)
        )
    }
}
