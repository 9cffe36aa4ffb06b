/*
 * Maps Left, Middle and Right to Compose pointer buttons for press matching.
 */
package compose.input

import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEvent

enum class MouseButton(private val pointerButton: PointerButton) {
    Left(PointerButton.Primary),
    Middle(PointerButton.Tertiary),
    Right(PointerButton.Secondary);

    /**
     * Events that carry no button match no entry.
     */
    fun matches(event: PointerEvent) = event.button == pointerButton
}
