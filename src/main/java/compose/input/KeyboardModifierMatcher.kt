/*
 * Describes which of the ctrl, meta, alt and shift modifiers a key or pointer event must have,
 * with each one required pressed, required unpressed or ignored. The builders return copies with
 * one modifier set to PRESSED, and the companion holds ready-made presets built from None. Both
 * matches overloads read the modifier state from their event and require all four requirements to
 * accept it. Because every default is UNPRESSED, a matcher demands exactly its own modifier set
 * unless a field is IGNORED.
 */
package compose.input

import androidx.compose.runtime.Immutable
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.isAltPressed
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import org.jetbrains.skiko.OS
import org.jetbrains.skiko.hostOs

@Immutable
data class KeyboardModifierMatcher(
    val ctrl: KeyboardModifierRequirement = KeyboardModifierRequirement.UNPRESSED,
    val meta: KeyboardModifierRequirement = KeyboardModifierRequirement.UNPRESSED,
    val alt: KeyboardModifierRequirement = KeyboardModifierRequirement.UNPRESSED,
    val shift: KeyboardModifierRequirement = KeyboardModifierRequirement.UNPRESSED,
) {
    /**
     * Presets are initialized in declaration order and each is derived from None, so None must
     * stay first or the later presets would be built from an uninitialized value.
     */
    companion object {
        val None = KeyboardModifierMatcher()
        val Ctrl = None.ctrl()
        fun ctrl() = Ctrl
        val Meta = None.meta()
        fun meta() = None.meta()
        val Alt = None.alt()
        fun alt() = None.alt()
        val Shift = None.shift()
        fun shift() = None.shift()
        /**
         * Shift may be held or not, while ctrl, meta and alt must still be unpressed.
         */
        val IgnoreShift = None.copy(shift = KeyboardModifierRequirement.IGNORED)
        /**
         * Resolved once, from the host OS, when the companion is initialized.
         */
        val Command = None.cmd()
        fun cmd() = None.cmd()
    }

    fun ctrl() = copy(ctrl = KeyboardModifierRequirement.PRESSED)
    fun meta() = copy(meta = KeyboardModifierRequirement.PRESSED)
    fun alt() = copy(alt = KeyboardModifierRequirement.PRESSED)
    fun shift() = copy(shift = KeyboardModifierRequirement.PRESSED)
    /**
     * Only one of ctrl and meta is changed and the other keeps its current requirement, so on
     * macOS None.cmd() gives meta PRESSED and ctrl UNPRESSED.
     */
    fun cmd(): KeyboardModifierMatcher {
        // ctrl=cmd on windows / linux and meta=cmd on mac.
        //  - to modify these, on mac call .meta() and on windows/linux call .ctrl()
        val commandAsCtrl = hostOs != OS.MacOS
        return copy(
            ctrl = if (commandAsCtrl) KeyboardModifierRequirement.PRESSED else this.ctrl,
            meta = if (commandAsCtrl) this.meta else KeyboardModifierRequirement.PRESSED
        )
    }

    /**
     * Stops at the first requirement that fails; for example, Ctrl tested against an event with
     * ctrl and shift held fails on shift, which defaults to UNPRESSED.
     */
    internal fun matches(event: KeyEvent): Boolean {
        return ctrl.matches(event.isCtrlPressed) &&
                meta.matches(event.isMetaPressed) &&
                alt.matches(event.isAltPressed) &&
                shift.matches(event.isShiftPressed)
    }

    /**
     * Same rule, read from the pointer event's keyboardModifiers.
     */
    internal fun matches(event: PointerEvent): Boolean {
        return ctrl.matches(event.keyboardModifiers.isCtrlPressed) &&
                meta.matches(event.keyboardModifiers.isMetaPressed) &&
                alt.matches(event.keyboardModifiers.isAltPressed) &&
                shift.matches(event.keyboardModifiers.isShiftPressed)
    }
}
