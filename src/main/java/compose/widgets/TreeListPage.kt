/*
 * TreeListItem draws one tree row: an indent from the level, then an expand or collapse toggle for
 * inner nodes or an equally wide gap for leaves, then the value; a press anywhere on the row makes
 * the node the state's selectedNode. TreeListPage puts the page's tree content into a full-size
 * vertically scrollable box.
 */
package compose.widgets

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.input.onMousePress

/**
 * One row of the Tree List page: indented by [level], a toggle for an inner [node], and [value];
 * a press selects the node.
 */
@Composable
fun TreeListItem(
    state: TreeListState<Int, Int>,
    node: TreeListNode<Int, Int>,
    value: Int,
    level: TreeListLevel,
    expanded: TreeListExpanded = false
) {
    Row(
        Modifier.fillMaxWidth().onMousePress { state.selectedNode = node },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Example: level 2 indents the row by 48dp.
        Spacer(Modifier.width((level * 24).dp))
        if (node is TreeListNode.Inner) {
            // The arrow and its action follow the expanded argument rather than the state;
            // collapsing also moves a selection that lies under this node up to the node itself.
            IconButton(
                onClick = { if (expanded) state.collapse(node) else state.expand(node) },
                modifier = Modifier.size(24.dp)
            ) {
                Text(if (expanded) "▾" else "▸")
            }
        } else {
            // This gap matches the toggle's 24dp, so leaf values line up with inner-node values at
            // the same level.
            Spacer(Modifier.width(24.dp))
        }
        Text(value.toString(), Modifier.padding(4.dp))
    }
}

/**
 * Fills the available space and scrolls its content vertically, with a scrollbar along the right
 * edge.
 */
@Composable
fun TreeListPage() {
    VerticallyScrollableBox(
        modifier = Modifier.fillMaxSize(),
        content = ComposableSingletonsWidgetGalleryKt.treeListPageContent
    )
}
