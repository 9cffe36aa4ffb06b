/*
 * Shows a dropdown of fruit names beside a label. The chosen fruit lives in state here: the
 * dropdown reports a choice, the state is updated, and both the box and the label show it.
 */
package compose.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val fruits = listOf("Apple", "Banana", "Cherry", "Grape", "Orange", "Pear")

/**
 * A dropdown box of a few fruits, with the chosen one shown beside it.
 */
@Composable
fun DropdownBoxPage() {
    // Starts at "Apple"; `first()` needs the list to be non-empty.
    var chosen by remember { mutableStateOf(fruits.first()) }
    Row(
        Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Writing `chosen` is what changes the box's displayed item, since the box does not keep
        // the selection itself.
        DropdownBox(fruits, chosen, onItemSelected = { chosen = it })
        Text("Chosen: $chosen")
    }
}
