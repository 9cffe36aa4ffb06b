/*
 * Forwards a hovered element's pointer events and position to the enclosing tooltip host, which is
 * read from `LocalTooltipHost`. The element carries the tooltip content, delay, placement and
 * modifier. `create` builds the node once, and `update` copies new values into that same node, so
 * the node and its recorded bounds survive recomposition. The node passes Initial and Main pointer
 * passes, refreshes its root bounds on every placement, and tells the host when it is detached.
 */
package compose.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.unit.IntSize

/**
 * Attaches a [TooltipGuestNode] showing [content] after [delayMillis] of hovering.
 */
internal data class TooltipGuestElement(
    val content: @Composable () -> Unit,
    val delayMillis: Int,
    val placement: EasyTooltipPlacement,
    val modifier: Modifier,
) : ModifierNodeElement<TooltipGuestNode>() {
    /**
     * The delay is widened from Int to Long here and in `update`.
     */
    override fun create() = TooltipGuestNode(content, delayMillis.toLong(), placement, modifier)

    /**
     * Every field is overwritten, and `boundsInRoot` is left as it is.
     */
    override fun update(node: TooltipGuestNode) {
        node.content = content
        node.delayMillis = delayMillis.toLong()
        node.tooltipPlacement = placement
        node.modifier = modifier
    }
}

/**
 * The element a tooltip belongs to: passes its pointer events and its bounds to the enclosing
 * [TooltipHost].
 */
internal class TooltipGuestNode(
    var content: @Composable () -> Unit,
    var delayMillis: Long,
    var tooltipPlacement: EasyTooltipPlacement,
    var modifier: Modifier,
) : Modifier.Node(), PointerInputModifierNode, GlobalPositionAwareModifierNode,
    CompositionLocalConsumerModifierNode {

    /** Bounds of this element in root coordinates; null until it is placed. */
    var boundsInRoot: Rect? = null
        private set

    /**
     * Read again on each access, so every call reaches the host the composition local provides at
     * that moment.
     */
    private val host: TooltipHostImpl
        get() = currentValueOf(LocalTooltipHost)

    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: IntSize) {
        // The Final pass is dropped. The pass is forwarded so the host can tell Initial from Main.
        if (pass == PointerEventPass.Main || pass == PointerEventPass.Initial) {
            host.onGuestPointerEvent(this, pointerEvent, pass)
        }
    }

    /**
     * Nothing is kept per gesture here, so there is nothing to reset.
     */
    override fun onCancelPointerInput() {}

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // Refreshed on each placement, so the host sees the bounds after moves and relayouts.
        boundsInRoot = coordinates.boundsInRoot()
    }

    override fun onDetach() {
        // Lets the host drop this guest.
        host.onGuestDetached(this)
    }
}
