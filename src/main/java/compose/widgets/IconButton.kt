package compose.widgets

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color

import compose.utils.ProvideEnabledLocalContentAlpha

/**
 * Icon button: a clickable transparent [Surface] with the small Material shape, whose content
 * alpha follows the enabled state.
 *
 * @param onClick will be called when user clicks the button
 * @param modifier [Modifier] to be applied to the button
 * @param enabled Controls the enabled state of the button. When `false`, this button will not
 * be clickable
 * @param focusable whether the button can receive focus
 * @param interactionSource the [MutableInteractionSource] representing the stream of [Interaction]s
 * for this IconButton. You can create and pass in your own remembered [MutableInteractionSource]
 * to observe [Interaction]s and customize the appearance / behavior of this IconButton in
 * different states.
 * @param content The content (an [Icon]) of the button.
 */
@Composable
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    focusable: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable () -> Unit
) {
    // Remembered per focusable value, so recomposition passes the same lambda and the
    // focusProperties modifier stays unchanged.
    val focusProperties: FocusProperties.() -> Unit = remember(focusable) {
        {
            // The default is false, so the button takes no keyboard focus unless the caller asks
            // for it.
            canFocus = focusable
        }
    }
    Surface(
        onClick = onClick,
        modifier = modifier.focusProperties(focusProperties),
        enabled = enabled,
        shape = MaterialTheme.shapes.small,
        color = Color.Transparent,
        interactionSource = interactionSource,
    ) {
        // The surface is transparent, so a disabled button is shown only by the lowered alpha of
        // its content.
        ProvideEnabledLocalContentAlpha(enabled = enabled) {
            content()
        }
    }
}
