/*
 * Provides an arrangement that splits the available length into equal rooms, one per child, and
 * centers each child in its own room with zero spacing between rooms. Both arrange overloads
 * delegate to placeEqually. Right-to-left layouts walk the children backwards, so the last child
 * takes the first room.
 */
package compose.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

val Arrangement.EqualRoomCentered: Arrangement.HorizontalOrVertical
    get() = EqualRoomCenteredArrangement

private val EqualRoomCenteredArrangement = object : Arrangement.HorizontalOrVertical {

    override val spacing: Dp = 0.dp

    override fun Density.arrange(totalSize: Int, sizes: IntArray, layoutDirection: LayoutDirection, outPositions: IntArray) {
        if (layoutDirection === LayoutDirection.Ltr) {
            placeEqually(totalSize, sizes, outPositions, reverseInput = false)
        } else {
            placeEqually(totalSize, sizes, outPositions, reverseInput = true)
        }
    }
    override fun Density.arrange(totalSize: Int, sizes: IntArray, outPositions: IntArray) {
        placeEqually(totalSize, sizes, outPositions, reverseInput = false)
    }
    override fun toString(): String = "EqualRoomArrangement"
}


/**
 * Place children as close as possible around the center their individual area of a given row
 * (`totalSize` / `size` per item) with 0 spacing in between elements.
 * If not enough space, it will overlap.
 */
private fun placeEqually(totalSize: Int, size: IntArray, outPosition: IntArray, reverseInput: Boolean) {
    // For example, totalSize 300 with sizes [50, 100, 80] gives itemRoom 100 and positions 25, 100
    // and 210. A child wider than its room gets a negative shift and overlaps its neighbours. With
    // no children the division gives an infinite or NaN room, but the loop never runs.
    val itemRoom = totalSize.toFloat() / size.size.toFloat()
    var current = 0f
    size.forEachIndexed(reverseInput) { index, it ->
        outPosition[index] = (current + (itemRoom - it) / 2).roundToInt()
        current += itemRoom
    }
}

/**
 * Index order is reversed, but each action still receives the child's original index.
 */
private inline fun IntArray.forEachIndexed(reversed: Boolean, action: (index: Int, Int) -> Unit) {
    if (!reversed) forEachIndexed(action)
    else {
        for (i in indices.reversed()) {
            action(i, this[i])
        }
    }
}
