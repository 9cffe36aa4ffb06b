/*
 * Provides content with a ViewConfiguration whose touch slop is 500 dp in pixels, with every other
 * property delegated to the current configuration.
 */
package compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.dp

/**
 * Adjusts [LocalViewConfiguration] so that touchSlop is very high.
 */
@Composable
fun AdjustViewConfigurationForDragToReorder(content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalViewConfiguration provides ViewConfigurationForDragToReorder(),
        content = content
    )
}

/**
 * Like [LocalViewConfiguration], but with a high [touchSlop].
 */
@Composable
fun ViewConfigurationForDragToReorder(): ViewConfiguration {
    val density = LocalDensity.current
    val viewConfig = LocalViewConfiguration.current
    // The object is rebuilt only when density or the outer configuration changes, so
    // recompositions otherwise reuse the same instance.
    return remember(density, viewConfig) {
        object : ViewConfiguration by viewConfig {
            /**
             * The pixel value is computed once, when the object is created, from the density
             * captured at that moment.
             */
            override val touchSlop = with(density) {
                500.dp.toPx()
            }
        }
    }
}
