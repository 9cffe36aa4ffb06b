/*
 * Shows the current item in a bordered row with a drawn arrow; a mouse press opens a menu listing
 * every item. Only the open flag is kept here. The selection comes from the caller, who must pass
 * the new `selectedItem` after `onItemSelected` for the row to change. Choosing an item closes the
 * menu before reporting it.
 */
package compose.widgets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.dp

import compose.input.onMousePress

/**
 * Shows the selected item's text; a press opens a menu of the items, and choosing one reports it
 * to [onItemSelected] and closes the menu. Items are shown by their `toString()`.
 */
@Composable
fun <T> DropdownBox(
    items: List<T>,
    selectedItem: T,
    onItemSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    // The menu is declared inside the same Box as the row, so it opens relative to the box.
    Box(modifier) {
        // The border is applied before the padding, so it encloses the padded area, and presses
        // anywhere in that area open the menu.
        Row(
            Modifier
                .border(1.dp, LocalContentColor.current.copy(alpha = 0.4f), MaterialTheme.shapes.small)
                .onMousePress { expanded = true }
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SingleLineText(selectedItem.toString())
            DropdownArrow()
        }
        // Dismissing, for example with a click outside, only closes the menu and reports nothing.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            for (item in items) {
                // Each item's callback captures its own `item` from the loop.
                DropdownMenuItem(
                    onClick = {
                        expanded = false
                        onItemSelected(item)
                    }
                ) {
                    SingleLineText(item.toString())
                }
            }
        }
    }
}

/**
 * A small downward triangle in the content colour.
 */
@Composable
private fun DropdownArrow() {
    // Read here, because composition locals cannot be read inside the draw lambda.
    val color = LocalContentColor.current
    // The drawing area is 8×4 dp, after an 8 dp gap from the text.
    Canvas(Modifier.padding(start = 8.dp).size(8.dp, 4.dp)) {
        // Top-left, top-right, bottom-middle: at density 1 that is (0,0), (8,0), (4,4), a triangle
        // pointing down.
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(size.width, 0f)
            lineTo(size.width / 2, size.height)
            close()
        }
        // Filled with the content colour, so the arrow follows theme and enabled colours.
        drawPath(path, color)
    }
}
