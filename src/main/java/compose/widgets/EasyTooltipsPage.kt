package compose.widgets

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import compose.utils.TooltipDefaults

/**
 * The tooltips demo: a row of stock TooltipArea boxes above a row of Modifier.tooltip boxes.
 */
@Composable
fun EasyTooltipsPage() {
    ComposableSingletonsWidgetGalleryKt.easyTooltipsPageContent()
}

/**
 * [text] on the default tooltip surface.
 */
@Composable
fun TextTooltip(text: String) {
    // Uses the shared default frame, so this text looks the same as other default tooltips.
    TooltipDefaults.decoration.Decoration {
        Text(text)
    }
}
