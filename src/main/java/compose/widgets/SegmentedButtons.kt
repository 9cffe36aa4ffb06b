package compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import compose.utils.ProvideEnabledLocalContentAlpha

/**
 * Holds one button's enabled flag and its content, which is told whether this button is the
 * selected one.
 */
private class SegmentedButton(
    val enabled: Boolean,
    val content: @Composable (selected: Boolean) -> Unit
)

/**
 * Collects the buttons in call order; the row scope is the one of the control's row.
 */
private class SegmentedButtonsScopeImpl(rowScope: RowScope) : SegmentedButtonsScope, RowScope by rowScope {
    /**
     * Filled in call order when content is applied; positions in this list are the indexes that
     * selectedIndex and onSelect use.
     */
    val buttons = mutableListOf<SegmentedButton>()

    override fun button(enabled: Boolean, content: @Composable (selected: Boolean) -> Unit) {
        buttons.add(SegmentedButton(enabled, content))
    }
}

/**
 * Buttons side by side as one control, one per [SegmentedButtonsScope.button] call, with a shared
 * outline and dividers; the selected one has a tinted background.
 *
 * @param selectedIndex index of the selected button, in call order
 * @param onSelect called with the index of an enabled button when it is pressed
 */
@Composable
fun SegmentedButtons(
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    content: SegmentedButtonsScope.() -> Unit
) {
    val outlineColor = MaterialTheme.colors.primary
    val shape = MaterialTheme.shapes.small
    // Intrinsic height lets the dividers fill the row's height.
    Row(modifier.height(IntrinsicSize.Min).clip(shape).border(1.dp, outlineColor, shape)) {
        // A fresh scope collects the buttons each time the row composes. Delegating RowScope lets
        // content use row modifiers.
        val buttons = SegmentedButtonsScopeImpl(this).apply(content).buttons
        buttons.forEachIndexed { index, button ->
            if (index > 0)
                // Dividers go only between buttons, never before the first.
                Divider(Modifier.fillMaxHeight().width(1.dp), color = outlineColor)
            // A selectedIndex outside the list leaves every button unselected.
            val selected = index == selectedIndex
            ProvideEnabledLocalContentAlpha(button.enabled) {
                Row(
                    Modifier
                        .background(if (selected) outlineColor.copy(alpha = 0.2f) else Color.Transparent)
                        .selectable(selected = selected, enabled = button.enabled, role = Role.Tab) { onSelect(index) }
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                ) {
                    button.content(selected)
                }
            }
        }
    }
}
