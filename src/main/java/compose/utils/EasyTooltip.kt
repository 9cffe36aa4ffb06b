/*
 * Implements hover-style tooltips for Compose: TooltipHost publishes a TooltipHostImpl through
 * LocalTooltipHost and draws the active tooltip in a Popup, while the Modifier.tooltip overloads
 * attach a TooltipGuestElement to any element. The host and TooltipHostImpl share one
 * TooltipState; whenever it is Visible, the host reads the node's placement, bounds, modifier and
 * content from it. Every overload funnels into the first one, and a null content adds nothing.
 * rememberPopupPositionProviderAtRect turns a pixel rectangle and two alignments into popup
 * coordinates.
 */
package compose.utils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Static local whose default calls error, so reading it in a composition not wrapped by
 * TooltipHost throws IllegalStateException.
 */
internal val LocalTooltipHost: ProvidableCompositionLocal<TooltipHostImpl> = staticCompositionLocalOf {
    error("No TooltipHost provided")
}

@Composable
fun TooltipHost(
    properties: TooltipHostProperties = TooltipHostProperties(),
    content: @Composable () -> Unit
) {
    // Shared with TooltipHostImpl; the popup's dismiss request also writes Hidden here.
    val tooltipState = remember { mutableStateOf<TooltipState>(TooltipState.Hidden) }
    // Updated on every placement so that pointer positions can be made relative to this Box.
    var positionInRoot by remember { mutableStateOf(Offset.Zero) }
    val coroutineScope = rememberCoroutineScope()
    // Created only once, so the next line reassigns properties on each recomposition to keep the
    // impl in step with the caller.
    val tooltipHostImpl = remember { TooltipHostImpl(tooltipState, properties, coroutineScope) }
    tooltipHostImpl.properties = properties
    CompositionLocalProvider(
        LocalTooltipHost provides tooltipHostImpl,
    ) {
        Box(
            modifier = Modifier.onPlaced { coordinates ->
                positionInRoot = coordinates.positionInRoot()
            },
            contentAlignment = Alignment.TopStart,
        ) {
            content()
            // Keeps the last visible tooltip around until the hide transition has finished
            var tooltipLocalState by remember { mutableStateOf<TooltipState>(TooltipState.Hidden) }
            // Drives AnimatedVisibility; it starts idle at false, so nothing animates until a
            // tooltip is first shown.
            val targetStateReached = remember { MutableTransitionState(false) }
            // Copying the Visible state lets the popup keep its content after the shared state
            // turns Hidden, while the exit animation runs.
            if (tooltipState.value is TooltipState.Visible) {
                tooltipLocalState = tooltipState.value
                targetStateReached.targetState = true
            } else {
                targetStateReached.targetState = false
            }
            // Clears the copy only once the exit transition has settled at false, which removes
            // the Popup; during the animation isIdle is false and the popup stays.
            if (targetStateReached.isIdle && !targetStateReached.currentState) {
                tooltipLocalState = TooltipState.Hidden
            }
            (tooltipLocalState as? TooltipState.Visible)?.let { tooltipVisibleState ->
                val popupPositionProvider = tooltipVisibleState.node.tooltipPlacement.positionProvider(
                    tooltipAreaBounds = tooltipVisibleState.node.boundsInRoot
                        ?: Rect.Zero,
                    cursorPosition = tooltipVisibleState.pointerPosition - positionInRoot,
                )
                // Dismissing sets the shared state to Hidden, which flips targetState to false and
                // starts the hide transition.
                Popup(
                    popupPositionProvider = popupPositionProvider,
                    onDismissRequest = { tooltipState.value = TooltipState.Hidden },
                ) {
                    // The node's own modifier is applied before the host's tooltipModifier.
                    AnimatedVisibility(
                        visibleState = targetStateReached,
                        modifier = tooltipVisibleState.node.modifier.then(tooltipHostImpl.tooltipModifier),
                        enter = properties.showTransition,
                        exit = properties.hideTransition,
                    ) {
                        // The host-wide decorator wraps every tooltip's content.
                        properties.decorator.Decoration(tooltipVisibleState.node.content)
                    }
                }
            }
        }
    }
}

@Composable
internal fun rememberPopupPositionProviderAtRect(
   rectPx: IntRect,
   anchor: Alignment = Alignment.BottomCenter,
   alignment: Alignment = Alignment.BottomCenter,
   offset: DpOffset = DpOffset.Zero
): PopupPositionProvider {
    // Density converts the Dp offset to whole pixels, rounding each axis.
    val density = LocalDensity.current
    val offsetPx = IntOffset(
        x = with(density) { offset.x.roundToPx() },
        y = with(density) { offset.y.roundToPx() },
    )

    // Keyed on every input, so a new provider is built whenever the rectangle, alignments or pixel
    // offset change.
    return remember(rectPx, anchor, alignment, offsetPx) {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize
            ): IntOffset {
                // Gives the anchor point within rectPx; BottomCenter on a 100x40 rect yields (50,
                // 40).
                val anchorPoint = anchor.align(IntSize.Zero, rectPx.size, layoutDirection)
                // The area is twice the popup size and centred on the anchor point, so alignment
                // then places the popup around that point.
                val x = rectPx.left + anchorPoint.x - popupContentSize.width
                val y = rectPx.top + anchorPoint.y - popupContentSize.height
                val tooltipArea = IntRect(
                    offset = IntOffset(x, y),
                    size = IntSize(popupContentSize.width * 2, popupContentSize.height * 2),
                )

                // Worked example: rect left 10, top 20, size 100x40, popup 60x30, BottomCenter for
                // both: area at (0, 30) sized 120x60, position (30, 30), result (30, 60), so the
                // popup is centred under the rect's bottom edge.
                val position = alignment.align(
                    size = popupContentSize,
                    space = tooltipArea.size,
                    layoutDirection = layoutDirection,
                )

                // The result depends only on rectPx, popup size, the alignments, layoutDirection
                // and the offset; anchorBounds and windowSize are unused.
                return tooltipArea.topLeft + position + offsetPx
            }
        }
    }
}

/**
 * A null content leaves the chain as it was, because then(Modifier) returns the receiver.
 */
fun Modifier.tooltip(
    delayMillis: Int = 500,
    placement: EasyTooltipPlacement = TooltipDefaults.placement,
    modifier: Modifier = Modifier,
    content: @Composable (() -> Unit)?
): Modifier {
    val elem = content?.let { TooltipGuestElement(it, delayMillis, placement, modifier) } ?: Modifier
    return then(elem)
}

/**
 * The string lambda is invoked inside Text, so it is read when the tooltip is composed.
 */
fun Modifier.tooltip(
    text: (@Composable () -> String)?,
    delayMillis: Int = 500,
    placement: EasyTooltipPlacement = TooltipDefaults.placement,
    modifier: Modifier = Modifier,
): Modifier = tooltip(delayMillis, placement, modifier, text?.let { { Text(text = it()) } })

/**
 * Wraps a plain string in Text; null disables the tooltip.
 */
fun Modifier.tooltip(
    text: String?,
    delayMillis: Int = 500,
    placement: EasyTooltipPlacement = TooltipDefaults.placement,
    modifier: Modifier = Modifier,
): Modifier = tooltip(delayMillis, placement, modifier, text?.let { { Text(text = it) } })

/**
 * Inline content is passed through so placeholders in the annotated string can render.
 */
fun Modifier.tooltip(
    annotatedText: (@Composable () -> AnnotatedString)?,
    inlineContent: Map<String, InlineTextContent> = mapOf(),
    delayMillis: Int = 500,
    placement: EasyTooltipPlacement = TooltipDefaults.placement,
    modifier: Modifier = Modifier,
): Modifier = tooltip(
    delayMillis = delayMillis,
    placement = placement,
    modifier = modifier,
    content = annotatedText?.let {
        {
            Text(
                text = annotatedText.invoke(),
                inlineContent = inlineContent,
            )
        }
    }
)

/**
 * Same as the lambda variant, but the annotated string is fixed when the modifier is built.
 */
fun Modifier.tooltip(
    annotatedText: AnnotatedString?,
    inlineContent: Map<String, InlineTextContent> = mapOf(),
    delayMillis: Int = 500,
    placement: EasyTooltipPlacement = TooltipDefaults.placement,
    modifier: Modifier = Modifier,
): Modifier = tooltip(
    delayMillis = delayMillis,
    placement = placement,
    modifier = modifier,
    content = annotatedText?.let {
        {
            Text(
                text = annotatedText,
                inlineContent = inlineContent,
            )
        }
    }
)
