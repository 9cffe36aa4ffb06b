/*
 * Lets callers supply the dropdown row composable for a suggestion, given its click handler,
 * modifier and row content.
 */
package compose.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

interface AutoSuggestMenuItemProvider {

	@Composable
	fun provideDropdownMenuItem(
		onClick: () -> Unit,
		modifier: Modifier,
		content: @Composable RowScope.() -> Unit
	)

}
