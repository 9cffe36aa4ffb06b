/*
 * Small Compose helpers that pass an enabled flag down the tree and turn it into alpha, plus
 * layout, hover, geometry, dropdown and clipboard shortcuts. ProvideEnabled sets only LocalEnabled
 * and ProvideEnabledLocalContentAlpha sets only LocalContentAlpha, so callers that need both must
 * nest the two. Both clipboard functions use the AWT clipboard, so where awtClipboard is null
 * writes are skipped and reads yield null.
 */
package compose.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material.DropdownMenuState
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.awtClipboard
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection

/**
 * Defaults to true, so content read outside any ProvideEnabled counts as enabled.
 */
val LocalEnabled = compositionLocalOf { true }

/**
 * Built once, so every read of DpRect.Zero returns this same instance rather than a new one.
 */
private val ZeroDpRect = DpRect(0.dp, 0.dp, 0.dp, 0.dp)

val DpRect.Companion.Zero
    get() = ZeroDpRect

@Composable
fun ContentAlpha.enabled(enabled: Boolean) = if (enabled) 1F else disabled

@Composable
fun Color.withEnabledAlpha(enabled: Boolean) = if (enabled) this else copy(alpha = ContentAlpha.disabled)

@Composable
fun ProvideEnabledLocalContentAlpha(enabled: Boolean, content: @Composable () -> Unit) =
    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.enabled(enabled), content = content)

@Composable
fun ProvideEnabled(enabled: Boolean, content: @Composable () -> Unit) =
    CompositionLocalProvider(LocalEnabled provides enabled, content = content)

fun DropdownMenuState.close() {
    status = DropdownMenuState.Status.Closed
}

/**
 * Edges are inclusive: (0,0,10,10) contains itself but not (0,0,11,10).
 */
fun Rect.contains(rect: Rect): Boolean =
    rect.left >= left && rect.right <= right && rect.top >= top && rect.bottom <= bottom

/**
 * composed gives each use site its own interaction source, so two elements using this modifier
 * track hover separately.
 */
fun Modifier.backgroundOnHover(color: Color): Modifier = composed {
    // Remembered so the source and its hover state survive recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    // hoverable feeds pointer enter and exit events into the same source that isHovered reads.
    hoverable(interactionSource)
        .background(color = if (isHovered) color else Color.Transparent)
}

@Composable
inline fun VerticallyCenteredRow(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

@Composable
fun HSpacer(width: Dp = 0.dp) = Spacer(Modifier.width(width))

@Composable
fun VSpacer(height: Dp = 0.dp) = Spacer(Modifier.height(height))

@OptIn(ExperimentalComposeUiApi::class)
fun Clipboard.setText(text: String) {
    // The null owner means no callback is made when the clipboard contents are later replaced.
    awtClipboard?.setContents(StringSelection(text), null)
}

// Yields null when the clipboard is unavailable, holds no text, or reading fails.
@OptIn(ExperimentalComposeUiApi::class)
fun Clipboard.getText(): String? = runCatching {
    // as? turns non-String data into null instead of throwing.
    awtClipboard?.getData(DataFlavor.stringFlavor) as? String
}.getOrNull()
