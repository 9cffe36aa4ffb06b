/*
 * Draws a box whose background and content colour switch to the given selection colours while
 * selected, and asks for the box to be scrolled into view when it becomes selected. The box's size
 * is recorded on every layout and used to build the rectangle for that request. The selected flag
 * is also handed to modifiers inside the content through `modifierLocalSelected`.
 */
package compose.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.modifier.ProvidableModifierLocal
import androidx.compose.ui.modifier.modifierLocalOf
import androidx.compose.ui.modifier.modifierLocalProvider
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize

/**
 * Whether the enclosing [SelectableBox] is selected; false outside any.
 */
val modifierLocalSelected: ProvidableModifierLocal<Boolean> = modifierLocalOf { false }

/**
 * A box drawn in the selection colours while [selected], which brings itself into view when it
 * becomes selected and tells its content through [modifierLocalSelected].
 */
@Composable
fun SelectableBox(
    selected: Boolean,
    selectedBackgroundColor: Color,
    selectedContentColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Remembered, so the instance attached by `bringIntoViewRequester` below is the same one the
    // effect uses on every recomposition.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // Starts at zero and is updated by `onSizeChanged`; the effect reads it only once, when it
    // starts.
    var size by remember { mutableStateOf(IntSize.Zero) }
    // The effect is in the composition only while selected. It is cancelled when the flag turns
    // false, and it starts again on the next selection.
    if (selected) {
        // Keyed on `Unit`, so it does not restart while the box stays selected, even when its size
        // changes.
        LaunchedEffect(Unit) {
            // The rectangle is in the box's own coordinates, from its top-left corner. For a
            // 200×40 box it is Rect(0, 0, 200, 40).
            requestBringIntoViewAfterDelayWhenSelected(bringIntoViewRequester, Rect(Offset.Zero, size.toSize()))
        }
    }
    // Not selected gives a transparent background, so whatever is behind the box shows through.
    Box(
        modifier
            .onSizeChanged { size = it }
            .bringIntoViewRequester(bringIntoViewRequester)
            .background(if (selected) selectedBackgroundColor else Color.Transparent)
            .modifierLocalProvider(modifierLocalSelected) { selected }
    ) {
        // When not selected, the inherited content colour is passed on unchanged.
        CompositionLocalProvider(
            LocalContentColor provides if (selected) selectedContentColor else LocalContentColor.current,
            content = content
        )
    }
}
