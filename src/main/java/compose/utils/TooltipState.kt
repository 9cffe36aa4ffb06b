package compose.utils

import androidx.compose.runtime.Immutable
import androidx.compose.ui.geometry.Offset

/**
 * Whether the tooltip is visible/hidden, or what node and at what position it is displaying itself
 * over.
 * */
@Immutable
internal sealed interface TooltipState {
    data object Hidden : TooltipState

    /**
     * pointerPosition is in root coordinates, captured when showing begins, not when the delay
     * started.
     */
    data class Visible(
        val node: TooltipGuestNode,
        val pointerPosition: Offset,
    ) : TooltipState
}
