/*
 * Supplies the default suggestion row, forwarding the click handler, modifier and content straight
 * to Material's DropdownMenuItem.
 */
package compose.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.material.DropdownMenuItem
import androidx.compose.ui.Modifier

val DefaultAutoSuggestMenuItemProvider: AutoSuggestMenuItemProvider = object : AutoSuggestMenuItemProvider {

	@Composable
	override fun provideDropdownMenuItem(
		onClick: () -> Unit,
		modifier: Modifier,
		content: @Composable RowScope.() -> Unit
	) {
		// Content is passed by name because Material's DropdownMenuItem declares enabled and
		// padding parameters before it, which stay at their defaults.
		DropdownMenuItem(onClick, modifier, content = content)
	}

}
