package compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * A tab's content is told whether its page is the one shown.
 */
private class TabbedBoxPage(
    val tabContent: @Composable (isCurrentPage: Boolean) -> Unit,
    val pageContent: @Composable BoxScope.() -> Unit
)

/**
 * Collects the pages in call order.
 */
private class TabbedBoxScopeImpl : TabbedBoxScope {
    /**
     * Filled in call order; positions in this list are the indexes that selectedPage and onSelect
     * use.
     */
    val pages = mutableListOf<TabbedBoxPage>()

    override fun page(
        tabContent: @Composable (isCurrentPage: Boolean) -> Unit,
        pageContent: @Composable BoxScope.() -> Unit
    ) {
        pages.add(TabbedBoxPage(tabContent, pageContent))
    }
}

/**
 * A row of tabs, one per [TabbedBoxScope.page] call, above the box showing the selected page.
 *
 * @param selectedPage index of the page shown, in call order
 * @param onSelect called with the index of a tab when it is pressed
 * @param modifier applied to the whole widget
 * @param headerModifier applied to the box under the tab header that shows the page, e.g. its size
 * @param shape of each tab
 * @param tabBackground colour of the tabs and the page's border; tabs of other pages are dimmed
 */
@Composable
fun TabbedBox(
    selectedPage: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    headerModifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    tabBackground: Color = Color.LightGray,
    content: TabbedBoxScope.() -> Unit
) {
    // Pages are collected anew on each composition, so content decides the set of tabs every time.
    val pages = TabbedBoxScopeImpl().apply(content).pages
    Column(modifier) {
        Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            pages.forEachIndexed { index, page ->
                val isCurrentPage = index == selectedPage
                Box(
                    Modifier
                        .clip(shape)
                        .background(if (isCurrentPage) tabBackground else tabBackground.copy(alpha = 0.4f))
                        .selectable(selected = isCurrentPage, role = Role.Tab) { onSelect(index) }
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                ) {
                    page.tabContent(isCurrentPage)
                }
            }
        }
        // The border uses tabBackground, so the page is framed in the current tab's colour.
        Box(headerModifier.border(2.dp, tabBackground)) {
            // An out-of-range selectedPage shows an empty bordered box rather than failing.
            pages.getOrNull(selectedPage)?.pageContent?.invoke(this)
        }
    }
}
