/*
 * Shows two EditableText fields whose values live in this page's remembered state, plus a line
 * that echoes both values; each field reports edits through onTextChange, which writes the state
 * back so the field and the echo line both recompose with the new string.
 */
package compose.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Two editable texts; the page keeps their values.
 */
@Composable
fun EditableTextPage() {
    // remember keeps each string across recompositions; the page owns the value and passes it
    // down, so an edit only sticks once the callback below stores it here.
    var first by remember { mutableStateOf("Double-click me or press F2 to edit") }
    var second by remember { mutableStateOf("Enter keeps the edit, Esc drops it") }
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        EditableText(first, onTextChange = { first = it })
        EditableText(second, onTextChange = { second = it })
        Text("Values: \"$first\", \"$second\"")
    }
}
