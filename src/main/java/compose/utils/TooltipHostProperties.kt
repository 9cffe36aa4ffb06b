package compose.utils

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut

/**
 * @property showTransition The enter animation for the tooltip.
 * @property hideTransition The exit animation for the tooltip.
 * @property decorator The decorator to be used to display the actual tooltip.
 * @property hideDelayMillis The delay between calling to hide tooltip and the actual hiding. This
 * is useful when you actually don't want to hide the tooltip but your cursor is not hovering over
 * the guest node anymore, but some part of the tooltip. You move your cursor to the tooltip with
 * some confidence that it stays.
 * */
class TooltipHostProperties(
    val showTransition: EnterTransition = fadeIn(),
    val hideTransition: ExitTransition = fadeOut(),
    val decorator: TooltipDecorator = TooltipDefaults.decoration,
    val hideDelayMillis: Int = 200,
)
