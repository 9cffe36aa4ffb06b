/*
 * Lets callers supply the text field composable, which shows the given value and reports edits
 * through onValueChange.
 */
package compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue

interface AutoSuggestTextFieldProvider {

	@Composable
	fun provideTextField(
		value: TextFieldValue,
		onValueChange: (TextFieldValue) -> Unit,
		modifier: Modifier
	)

}
