/*
 * Holds shared default lambdas for the suggestion field: a suggestions container and a plain-text
 * item renderer.
 */
package compose.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsAutoSuggestTextFieldKt {
/**
 * Ignores the suggestion list and calls content with the bare Modifier, adding no wrapping layout.
 */
val defaultSuggestionsContainer: @Composable (value: List<*>, content: @Composable (Modifier) -> Unit) -> Unit =
    { _: List<*>, content: @Composable (Modifier) -> Unit ->
        content(Modifier)
    }
/**
 * Drops the suggestion object and renders only its text.
 */
val defaultSuggestionItemContent: @Composable RowScope.(suggestion: Any?, text: String) -> Unit =
    { _: Any?, text: String -> defaultTextItemContent(text) }
}
