/*
 * Describes where a tooltip popup appears, either pinned to the hovered area's bounds or following
 * the cursor. Each variant turns the area bounds and the cursor position into a remembered
 * PopupPositionProvider, so positionProvider has to be called during composition. The sealed
 * interface limits placements to Element and Cursor, and the companion offers preset Element
 * anchors.
 */
package compose.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.roundToIntRect
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.rememberPopupPositionProviderAtPosition

sealed interface EasyTooltipPlacement {

    @Composable
    fun positionProvider(tooltipAreaBounds: Rect, cursorPosition: Offset): PopupPositionProvider

    companion object {
        /**
         * Each preset uses the same alignment for both anchor and alignment. The property has a
         * zero offset, while the same-named function builds a fresh Element with a custom offset.
         */
        val ElementBottomCenter: Element = ElementBottomCenter()
        fun ElementBottomCenter(offset: DpOffset = DpOffset.Zero) = Element(Alignment.BottomCenter, Alignment.BottomCenter, offset)
        val ElementTopCenter: Element = ElementTopCenter()
        fun ElementTopCenter(offset: DpOffset = DpOffset.Zero) = Element(Alignment.TopCenter, Alignment.TopCenter, offset)
        val ElementCenterEnd: Element = ElementCenterEnd()
        fun ElementCenterEnd(offset: DpOffset = DpOffset.Zero) = Element(Alignment.CenterEnd, Alignment.CenterEnd, offset)
        val ElementCenterStart: Element = ElementCenterStart()
        fun ElementCenterStart(offset: DpOffset = DpOffset.Zero) = Element(Alignment.CenterStart, Alignment.CenterStart, offset)
        /**
         * The default Cursor shift is one dp right and one dp down from the pointer.
         */
        internal val DefaultCursorOffset = DpOffset(1.dp, 1.dp)
    }

    class Element(
        private val anchor: Alignment = Alignment.BottomCenter,
        private val alignment: Alignment = Alignment.BottomCenter,
        private val offset: DpOffset = DpOffset.Zero,
    ) : EasyTooltipPlacement {

        /**
         * The float area bounds are rounded to integer pixels before they go to
         * rememberPopupPositionProviderAtRect. The cursor position is ignored here.
         */
        @Composable
        override fun positionProvider(tooltipAreaBounds: Rect, cursorPosition: Offset) = rememberPopupPositionProviderAtRect(
            tooltipAreaBounds.roundToIntRect(), anchor, alignment, offset
        )
    }

    /**
     * Example: Mouse cursor:
     * ╔════╗
     * ║ x  ║
     * ╚════╝
     */
    class Cursor(
        private val offset: DpOffset = DefaultCursorOffset,
        private val alignment: Alignment = Alignment.BottomEnd,
        private val windowMargin: Dp = 4.dp,
    ) : EasyTooltipPlacement {

        /**
         * The area bounds are ignored here. The popup is placed at cursorPosition, shifted by
         * offset, aligned by alignment, and kept windowMargin inside the window edges.
         */
        @Composable
        override fun positionProvider(tooltipAreaBounds: Rect, cursorPosition: Offset) = rememberPopupPositionProviderAtPosition(
            cursorPosition, offset, alignment, windowMargin
        )
    }
}
