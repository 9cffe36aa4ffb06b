/*
 * Shows three SegmentedButtons rows built from item lambdas, and each row keeps its own remembered
 * selection, which starts at index 0. SegmentedButtonsRow adds one button per item, in order, and
 * disables the item at disabledIndex; the default -1 matches no index, so every button is enabled.
 */
package compose.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The gallery's Segmented Buttons page: three rows of "Item 1..3", the last with "Item 2" disabled.
 */
@Composable
fun SegmentedButtonsPage() {
    Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        SegmentedButtonsRow(
            ComposableSingletonsWidgetGalleryKt.firstRowItem1,
            ComposableSingletonsWidgetGalleryKt.firstRowItem2,
            ComposableSingletonsWidgetGalleryKt.firstRowItem3,
        )
        SegmentedButtonsRow(
            ComposableSingletonsWidgetGalleryKt.secondRowItem1,
            ComposableSingletonsWidgetGalleryKt.secondRowItem2,
            ComposableSingletonsWidgetGalleryKt.secondRowItem3,
        )
        // With disabledIndex 1 the middle button cannot be pressed, while the initial selection of
        // index 0 still falls on an enabled button.
        SegmentedButtonsRow(
            ComposableSingletonsWidgetGalleryKt.thirdRowItem1,
            ComposableSingletonsWidgetGalleryKt.thirdRowItem2,
            ComposableSingletonsWidgetGalleryKt.thirdRowItem3,
            disabledIndex = 1,
        )
    }
}

/**
 * One row of segmented buttons with its own selection; the button at [disabledIndex] is disabled.
 */
@Composable
private fun SegmentedButtonsRow(vararg items: @Composable (Boolean) -> Unit, disabledIndex: Int = -1) {
    // State lives per row, so a press in one row never changes the others.
    var selectedIndex by remember { mutableIntStateOf(0) }
    // SegmentedButtons only invokes onSelect for enabled buttons, so a disabled index is never
    // stored here.
    SegmentedButtons(selectedIndex, onSelect = { selectedIndex = it }) {
        // Each item receives the selected flag that SegmentedButtons passes to its content.
        items.forEachIndexed { index, item ->
            button(enabled = index != disabledIndex, content = item)
        }
    }
}
