package compose.utils

import androidx.compose.runtime.MutableState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.areAnyPressed
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @property tooltipState Handles the current guest node the tooltip is displaying for, and its
 * visibility.
 * @property coroutineScope Used for delaying the showing and hiding of the tooltip.
 * @property properties Extra properties for showing and hiding the tooltip.
 * */
internal class TooltipHostImpl(
    private val tooltipState: MutableState<TooltipState>,
    var properties: TooltipHostProperties,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * Keeps track of which guest has called it to be shown, so we know where the pointer is
     * currently hovering over.
     * */
    private var hoveredNode: TooltipGuestNode? = null

    private var pointerPosition: Offset = Offset.Unspecified

    /**
     * This job is used to block the tooltip from appearing if the cursor leaves the parent in the
     * delay duration between pointer enter and the show as defined in the node.
     * */
    private var delayJob: Job? = null

    private var tooltipLayoutCoords: LayoutCoordinates? = null

    /**
     * A modifier which should be applied to the tooltip body composable, so that the tooltip's
     * position is tracked and the tooltip is hidden when the pointer exits it.
     * */
    @OptIn(ExperimentalComposeUiApi::class)
    val tooltipModifier: Modifier = Modifier.onGloballyPositioned {
        tooltipLayoutCoords = it
    }.onPointerEvent(PointerEventType.Exit) {
        // Only the first pointer change is used; its position is local to the tooltip and is
        // converted to root coordinates in onExitFromTooltip.
        onExitFromTooltip(it.changes.first().position)
    }

    internal fun show(node: TooltipGuestNode) {
        tooltipState.value = TooltipState.Visible(
            node = node,
            pointerPosition = pointerPosition,
        )
    }

    private fun startShowing(
        node: TooltipGuestNode,
    ) {
        // Cancelling first means a pending hide or show from an earlier guest can never override
        // this one.
        delayJob?.cancel()

        // When a tooltip is already visible, moving to another guest switches it at once instead
        // of waiting the guest's delay again.
        if (tooltipState.value is TooltipState.Visible) {
            show(node)
        } else {
            delayJob = coroutineScope.launch {
                delay(node.delayMillis)

                show(node)
            }
        }
    }

    private fun hide(
        immediately: Boolean,
    ) {
        // Also cancels a pending delayed show, so leaving a guest before its delay ends keeps the
        // tooltip from appearing.
        delayJob?.cancel()

        if (immediately) {
            tooltipState.value = TooltipState.Hidden
        } else {
            delayJob = coroutineScope.launch {
                delay(properties.hideDelayMillis.toLong())

                tooltipState.value = TooltipState.Hidden
            }
        }
    }

    private fun isInTooltip(position: Offset): Boolean {
        // Detached or not-yet-positioned tooltip coordinates count as "not inside", so exiting the
        // guest then hides.
        return tooltipLayoutCoords?.let { it.isAttached && it.boundsInRoot().contains(position) } ?: false
    }

    /**
     * Pointer events coming from inside the guest node are recognized here.
     * */
    fun onGuestPointerEvent(node: TooltipGuestNode, pointerEvent: PointerEvent, pass: PointerEventPass) {
        if (pass == PointerEventPass.Main) {
            // An unpositioned guest has no root offset, so the event is ignored rather than
            // recorded at a wrong position.
            val nodePositionInRoot = node.boundsInRoot?.topLeft ?: return

            // Event positions are local to the guest; adding its root top-left gives root
            // coordinates, e.g. (5,3) in a guest at (100,40) becomes (105,43).
            pointerPosition = pointerEvent.changes.first().position + nodePositionInRoot

            when (pointerEvent.type) {
                PointerEventType.Enter -> {
                    // Entering while a button is held, such as during a drag, does not start the
                    // tooltip.
                    if (!pointerEvent.buttons.areAnyPressed) {
                        startShowing(node)

                        hoveredNode = node
                    }
                }

                PointerEventType.Exit -> {
                    // Exiting onto the tooltip itself keeps it open, so the pointer can move from
                    // guest to tooltip.
                    if (node == hoveredNode && !isInTooltip(pointerPosition)) {
                        hide(false)

                        hoveredNode = null
                    }
                }

                PointerEventType.Release -> {
                    if (!pointerEvent.buttons.areAnyPressed && hoveredNode == node) {
                        // starting the show routine again because a mouse down could have been
                        // dispatched.
                        startShowing(node)
                    }
                }
            }
        } else if (pass == PointerEventPass.Initial) {
            // The Initial pass sees a press before children consume it, so any press hides the
            // tooltip immediately.
            val down = pointerEvent.changes.any { it.changedToDown() }

            if (down) {
                hide(true)
            }
        }
    }

    private fun onExitFromTooltip(position: Offset) {
        tooltipLayoutCoords?.let {
            if (!it.isAttached) return@let

            val pointerPositionInRoot = position + it.positionInRoot()

            // Leaving the tooltip back onto its own guest keeps it visible; anywhere else starts
            // the delayed hide.
            val exitedIntoHoveredNode = hoveredNode?.boundsInRoot?.contains(pointerPositionInRoot) ?: false

            if (!exitedIntoHoveredNode) {
                hide(false)

                hoveredNode = null
            }
        }
    }

    fun onGuestDetached(node: TooltipGuestNode) {
        // Only the hovered guest's detach hides; detaching another guest leaves the current
        // tooltip alone.
        if (node == hoveredNode) {
            hide(true)

            hoveredNode = null
        }
    }
}
