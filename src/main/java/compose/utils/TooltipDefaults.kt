package compose.utils

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Draws the frame around a tooltip's content.
 */
interface TooltipDecorator {
    /**
     * Composable, so an implementation can read the theme and compose the content.
     */
    @Composable
    fun Decoration(content: @Composable () -> Unit)
}

/**
 * Shared defaults for tooltips that do not set their own placement or decoration.
 */
object TooltipDefaults {
    /** Tooltips appear at the bottom end of the cursor. */
    val placement: EasyTooltipPlacement = EasyTooltipPlacement.Cursor()

    /** A raised, bordered surface in the theme's colours, with the content padded inside. */
    val decoration: TooltipDecorator = object : TooltipDecorator {
        @Composable
        override fun Decoration(content: @Composable () -> Unit) {
            // The border is onSurface at 12% alpha, 1dp wide, with 4dp corners.
            Surface(
                shape = RoundedCornerShape(4.dp),
                border = BorderStroke(1.dp, MaterialTheme.colors.onSurface.copy(alpha = 0.12f)),
                elevation = 4.dp,
            ) {
                // The content sits 8dp from the sides and 4dp from the top and bottom.
                Box(Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
                    content()
                }
            }
        }
    }
}
