/*
 * Decides whether a pointer event's click count fits a chosen click kind; without an AWT event
 * only single clicks can be recognised.
 */
package compose.input

import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.input.pointer.PointerEvent

enum class ClickCount(
    internal val count: Int
) {
    EACH(0),
    SINGLE(1),
    DOUBLE(2),
    TRIPLE(3);

    internal fun matches(event: PointerEvent): Boolean {
        if (this == EACH)
            return true

        val awtEvent = event.awtEventOrNull
        // Uses a remainder test, so DOUBLE matches click counts 2, 4, 6; EACH returns earlier
        // because its count of 0 would divide by zero.
        return if (awtEvent == null) {
            (this == SINGLE).also {
                if (!it)
                    println("WARNING: Only single-click detection is supported without an AWT event")
            }
        } else awtEvent.clickCount % count == 0
    }
}
