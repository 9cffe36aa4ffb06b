package compose.widgets

import androidx.compose.foundation.border
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import compose.input.ClickCount
import compose.input.KeyShortcut
import compose.input.onKeyShortcut
import compose.input.onMousePress
import compose.utils.focusWhenClicked
import compose.utils.requestInitialFocus

/**
 * Shows [text]; a double press or F2 turns it into a one-line text field with the whole text
 * selected. Enter reports the new text to [onTextChange], Esc drops the edit.
 */
@Composable
fun EditableText(
    text: String,
    onTextChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Starts as plain text. Enter or Esc returns here.
    var editing by remember { mutableStateOf(false) }
    if (editing) {
        // Remembered inside the editing branch, so each edit starts afresh from the current text
        // with all of it selected. For example, "Notes" is selected from 0 to 5.
        var value by remember { mutableStateOf(TextFieldValue(text, TextRange(0, text.length))) }
        BasicTextField(
            value = value,
            onValueChange = { value = it },
            modifier = modifier
                // Preview, so the text field never sees Enter or Esc.
                .onKeyShortcut(KeyShortcut.anyEnter(), onPreview = true) {
                    // Leaves editing before reporting, so onTextChange runs once the field is
                    // gone.
                    editing = false
                    onTextChange(value.text)
                }
                .onKeyShortcut(KeyShortcut.Esc, onPreview = true) { editing = false }
                .border(1.dp, MaterialTheme.colors.primary)
                .requestInitialFocus(),
            textStyle = LocalTextStyle.current.copy(color = LocalContentColor.current),
            cursorBrush = SolidColor(LocalContentColor.current),
            singleLine = true
        )
    } else {
        // The modifier moves between the two branches, so a caller's size or padding applies in
        // both states.
        SingleLineText(
            text,
            // The key handler sits outside the focus target, so it sees keys while the text is focused.
            modifier
                .onKeyShortcut(KeyShortcut.RenameItem) { editing = true }
                .onMousePress(clickCount = ClickCount.DOUBLE) { editing = true }
                .focusWhenClicked()
        )
    }
}
