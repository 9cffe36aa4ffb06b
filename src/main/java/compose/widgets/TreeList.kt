/*
 * Renders a tree as a column in which each node's content sits in a selectable box, and each
 * expanded inner node recursively renders its children one level deeper. TreeList makes a pair of
 * traverse keys once, hands the root key to the state and tags the column with it; every node box
 * is tagged with the node key plus the node itself. Each node registers its tag element with the
 * state while it is composed and unregisters it on disposal. Selection and expansion are read from
 * the state, and the two modifier extensions at the end change them from the keyboard.
 */
package compose.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import compose.input.onKeyShortcut
import compose.utils.SelectableBox
import compose.utils.TagModifierElement
import compose.utils.generateTraverseKey

private const val ROOT_NODE_TRAVERSE_KEY_PREFIX = "compose.widgets.TREELIST_PARENT_NODE_KEY"
private const val CHILD_NODE_TRAVERSE_KEY_PREFIX = "compose.widgets.TREELIST_NODE_KEY"

@Composable
fun <I ,L> TreeList(
    state: TreeListState<I, L>,
    topLevelNodes: List<TreeListNode<I, L>>,
    childrenOf: (I) -> List<TreeListNode<I, L>>,
    innerContent: @Composable (TreeListNode.Inner<I>, TreeListLevel, TreeListExpanded) -> Unit,
    leafContent: @Composable (TreeListNode.Leaf<L>, TreeListLevel) -> Unit,
    selectedBackgroundColor: Color = MaterialTheme.colors.secondary,
    selectedContentColor: Color = contentColorFor(selectedBackgroundColor),
    modifier: Modifier = Modifier
) {
    // With no remember keys, the pair is generated once for this TreeList in composition and kept
    // across recompositions, so tags stay stable while the widget lives.
    val (rootNodeTraverseKey, nodeTraverseKey) = remember { generateTraverseKeys() }
    // Hand the root key to the state again whenever the state instance changes
    remember(state) { state.rootNodeTraverseKey = rootNodeTraverseKey }
    // The root tag carries Unit as its payload; only the node tags below carry a node.
    Column(
        modifier = modifier
            .then(TreeListRootModifierElement(rootNodeTraverseKey)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TreeListItems(
            level = 0,
            state = state,
            nodes = topLevelNodes,
            childrenOf = childrenOf,
            innerContent = innerContent,
            leafContent = leafContent,
            selectedBackgroundColor = selectedBackgroundColor,
            selectedContentColor = selectedContentColor,
            nodeTraverseKey = nodeTraverseKey
        )
    }
}

@Composable
private fun <I, L> ColumnScope.TreeListItems(
    level: TreeListLevel,
    state: TreeListState<I, L>,
    nodes: List<TreeListNode<I, L>>,
    childrenOf: (I) -> List<TreeListNode<I, L>>,
    innerContent: @Composable (TreeListNode.Inner<I>, TreeListLevel, TreeListExpanded) -> Unit,
    leafContent: @Composable (TreeListNode.Leaf<L>, TreeListLevel) -> Unit,
    selectedBackgroundColor: Color = MaterialTheme.colors.secondary,
    selectedContentColor: Color = contentColorFor(selectedBackgroundColor),
    nodeTraverseKey: String
) {
    // key(node) ties each node's remembered values and effect to the node rather than to its
    // position, so reordering the list moves them along with the node.
    nodes.forEach { node ->
        key(node) {
            TreeNode(
                node = node,
                level = level,
                state = state,
                childrenOf = childrenOf,
                innerContent = innerContent,
                leafContent = leafContent,
                selectedBackgroundColor = selectedBackgroundColor,
                selectedContentColor = selectedContentColor,
                nodeTraverseKey = nodeTraverseKey
            )
        }
    }
}

@Composable
private fun <I ,L> ColumnScope.TreeNode(
    node: TreeListNode<I, L>,
    level: TreeListLevel,
    state: TreeListState<I, L>,
    childrenOf: (I) -> List<TreeListNode<I, L>>,
    innerContent: @Composable (TreeListNode.Inner<I>, TreeListLevel, TreeListExpanded) -> Unit,
    leafContent: @Composable (TreeListNode.Leaf<L>, TreeListLevel) -> Unit,
    selectedBackgroundColor: Color,
    selectedContentColor: Color,
    nodeTraverseKey: String
) {
    // derivedStateOf makes this node recompose only when its own selected flag flips, not on every
    // selection change in the tree.
    val isSelected by remember(state, node) { derivedStateOf { state.selectedNode == node } }
    // Leaves are always reported as not expanded, whatever the state holds.
    val isExpanded by remember(state, node) { derivedStateOf { node is TreeListNode.Inner && state.isExpanded(node) } }
    // The element is rebuilt only when the node changes; nodeTraverseKey is fixed for the
    // TreeList's lifetime, so it is not a remember key.
    val nodeModifierElement = remember(node) {
        TagModifierElement(nodeTraverseKey, node)
    }
    SelectableBox(
        selected = isSelected,
        selectedBackgroundColor = selectedBackgroundColor,
        selectedContentColor = selectedContentColor,
        modifier = Modifier.then(nodeModifierElement)
    ) {
        when(node) {
            is TreeListNode.Leaf -> leafContent(node, level)
            is TreeListNode.Inner -> innerContent(node, level, isExpanded)
        }
    }
    // If the state, node or element changes, the old association is removed in onDispose before
    // the new one is made.
    DisposableEffect(state, node, nodeModifierElement) {
        state.associateNode(node, nodeModifierElement)
        onDispose {
            state.disassociateNode(node, nodeModifierElement)
        }
    }
    // Children are composed only while expanded; collapsing removes them from composition, which
    // runs each child's onDispose and disassociates it.
    if (isExpanded) {
        // childrenOf runs once per (childrenOf, node) pair; passing a new lambda instance on each
        // recomposition would call it again. isExpanded is true only for Inner nodes, so the cast
        // holds.
        val children = remember(childrenOf, node) {
            @Suppress("UNCHECKED_CAST")
            childrenOf((node as TreeListNode.Inner<I>).value)
        }
        TreeListItems(
            level = level + 1,
            state = state,
            nodes = children,
            childrenOf = childrenOf,
            innerContent = innerContent,
            leafContent = leafContent,
            selectedBackgroundColor = selectedBackgroundColor,
            selectedContentColor = selectedContentColor,
            nodeTraverseKey = nodeTraverseKey
        )
    }
}

/**
 * Gives one accessor for trees whose inner and leaf nodes carry the same value type.
 */
val <T> TreeListNode<T, T>.value get() = when(this) {
    is TreeListNode.Inner -> value
    is TreeListNode.Leaf -> value
}

/**
 * The two prefixes differ, so root tags and node tags are built from separate keys.
 */
private fun generateTraverseKeys(): Pair<String, String> {
    val rootNodeKey = generateTraverseKey(ROOT_NODE_TRAVERSE_KEY_PREFIX)
    val childNodeKey = generateTraverseKey(CHILD_NODE_TRAVERSE_KEY_PREFIX)
    return rootNodeKey to childNodeKey
}

private fun TreeListRootModifierElement(traverseKey: String) = TagModifierElement(traverseKey, Unit)

/**
 * Up/Down, Home/End and optional PageUp/PageDown move the selection. Left and Right here act only
 * where expanding or collapsing does not apply.
 */
fun <I, L> Modifier.moveSelectionWithKeys(
    state: TreeListState<I, L>,
    itemsInPage: (() -> Int)? = null,
    onPreview: Boolean = false
): Modifier = this
    .onKeyShortcut(Key.DirectionUp, onPreview = onPreview) { state.selectPrevious() }
    .onKeyShortcut(Key.DirectionDown, onPreview = onPreview) { state.selectNext() }
    .onKeyShortcut(Key.MoveHome, onPreview = onPreview) { state.selectFirst() }
    .onKeyShortcut(Key.MoveEnd, onPreview = onPreview) { state.selectLast() }
    .onKeyShortcut(Key.DirectionLeft, onPreview = onPreview) {
        val selectedNode = state.selectedNode

        if (selectedNode != null) {
            // Left on an expanded inner node leaves the event unconsumed, so another handler such
            // as expandCollapseWithKeys can collapse it. Otherwise the selection moves to the
            // parent or first node. With nothing selected, consumeEvent keeps its default.
            consumeEvent = false

            if (!(selectedNode is TreeListNode.Inner && state.isExpanded(selectedNode))) {
                state.selectParentOrFirst()
                consumeEvent = true
            }
        }
    }
    .onKeyShortcut(Key.DirectionRight, onPreview = onPreview) {
        val selectedNode = state.selectedNode

        if (selectedNode != null) {
            consumeEvent = false

            // Right on a leaf or an expanded inner node moves to the next node; on a collapsed
            // inner node it passes the event on.
            if (selectedNode is TreeListNode.Leaf || state.isExpanded(selectedNode as TreeListNode.Inner<I>)) {
                state.selectNext()
                consumeEvent = true
            }
        }
    }
    .then(
        if (itemsInPage == null) Modifier
        else Modifier
            .onKeyShortcut(Key.PageUp, onPreview = onPreview) {
                // itemsInPage is called on each key press, so the page size can follow the current
                // layout.
                state.selectPreviousPage(itemsInPage())
            }
            .onKeyShortcut(Key.PageDown, onPreview = onPreview) {
                state.selectNextPage(itemsInPage())
            }
    )

fun <I, L> Modifier.expandCollapseWithKeys(
    state: TreeListState<I, L>,
    onPreview: Boolean = false
): Modifier = this
    .onKeyShortcut(Key.DirectionLeft, onPreview = onPreview) {
        // The event is consumed only when collapse returns true; otherwise it falls through, for
        // example to the Left handler in moveSelectionWithKeys.
        consumeEvent = false
        val selectedNode = state.selectedNode

        if (selectedNode is TreeListNode.Inner) {
            consumeEvent = state.collapse(selectedNode)
        }
    }
    .onKeyShortcut(Key.DirectionRight, onPreview = onPreview) {
        // This mirrors Left: the event is consumed only when expand returns true, so any other
        // Right handler can still act.
        consumeEvent = false
        val selectedNode = state.selectedNode

        if (selectedNode is TreeListNode.Inner) {
            consumeEvent = state.expand(selectedNode)
        }
    }
