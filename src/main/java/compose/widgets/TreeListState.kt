package compose.widgets

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import androidx.compose.ui.node.traverseAncestors
import androidx.compose.ui.node.traverseDescendants
import compose.utils.TagModifierElement
import compose.utils.TagModifierNode

/**
 * A node of a [TreeList]: an [Inner] node, which has children, or a [Leaf].
 */
sealed class TreeListNode<out I, out L> {
    /**
     * Data classes compare by value, so equal values stand for the same node in the selection,
     * expandedNodes and elements.
     */
    data class Inner<out I>(val value: I) : TreeListNode<I, Nothing>()
    data class Leaf<out L>(val value: L) : TreeListNode<Nothing, L>()
}

/**
 * Depth of a node in the tree; 0 for the top-level nodes.
 */
typealias TreeListLevel = Int

/**
 * Whether an inner node shows its children.
 */
typealias TreeListExpanded = Boolean

/**
 * Selection and expansion of a [TreeList].
 *
 * @param isUnder tells whether the candidate lies under the receiver inner node (true for the
 * node itself too)
 */
class TreeListState<I, L>(
    private val isUnder: TreeListNode.Inner<I>.(candidate: TreeListNode<I, L>) -> Boolean
) {
    /**
     * Tags the list's root element; set by [TreeList].
     */
    var rootNodeTraverseKey: String = ""

    /**
     * Snapshot state, so rows that read it recompose when the selection moves.
     */
    var selectedNode: TreeListNode<I, L>? by mutableStateOf(null)

    /**
     * Snapshot set, so isExpanded readers recompose on expand and collapse.
     */
    private val expandedNodes = mutableStateSetOf<TreeListNode.Inner<I>>()

    /**
     * The tag elements of the nodes on screen.
     */
    private val elements = mutableMapOf<TreeListNode<I, L>, TagModifierElement>()

    fun isExpanded(node: TreeListNode.Inner<I>) = node in expandedNodes

    /**
     * False if the node was already expanded.
     */
    fun expand(node: TreeListNode.Inner<I>): Boolean = expandedNodes.add(node)

    /**
     * A selected node under [node] hands the selection to [node].
     */
    fun collapse(node: TreeListNode.Inner<I>): Boolean {
        // Collapsing a node that is not expanded changes nothing, the selection included.
        if (!expandedNodes.remove(node)) return false
        // isUnder is true for the node itself, so a selected node keeps the selection and a
        // selected descendant passes it up.
        selectedNode?.let { if (node.isUnder(it)) selectedNode = node }
        return true
    }

    fun associateNode(node: TreeListNode<I, L>, element: TagModifierElement) {
        // A later element for the same node replaces the earlier one.
        elements[node] = element
    }

    fun disassociateNode(node: TreeListNode<I, L>, element: TagModifierElement) {
        // Removes only if the node still maps to this element, so an old element's removal cannot
        // drop a newer association.
        elements.remove(node, element)
    }

    /**
     * The nodes on screen in screen order: the tagged elements under the root tag.
     */
    private fun visibleNodes(): List<TreeListNode<I, L>> {
        // Any attached tagged element is a starting point; none attached means nothing is on
        // screen.
        val tagNode = elements.values.firstNotNullOfOrNull { element -> element.node?.takeIf { it.isAttached } }
            ?: return emptyList()
        val nodes = mutableListOf<TreeListNode<I, L>>()
        // Walks up to the ancestor tagged with rootNodeTraverseKey, then collects its descendants
        // that share the tag's key, in traversal order.
        tagNode.traverseAncestors(rootNodeTraverseKey) { root ->
            root.traverseDescendants(tagNode.traverseKey) {
                @Suppress("UNCHECKED_CAST")
                nodes.add((it as TagModifierNode).value as TreeListNode<I, L>)
                TraverseDescendantsAction.ContinueTraversal
            }
            // Returning false stops the ancestor walk at the first matching root.
            false
        }
        return nodes
    }

    /**
     * Selects the node [offset] places from the selected one, clamped to the list; with nothing
     * selected, the first node going forward or the last going back.
     */
    private fun selectByOffset(offset: Int): Boolean {
        val nodes = visibleNodes()
        if (nodes.isEmpty()) return false
        // -1 when nothing is selected or the selected node is off screen.
        val index = nodes.indexOf(selectedNode)
        // With 10 nodes and index 7 selected, a page of 5 forward lands on index 9, the last.
        val newIndex = when {
            index < 0 -> if (offset > 0) 0 else nodes.lastIndex
            else -> (index + offset).coerceIn(0, nodes.lastIndex)
        }
        return select(nodes[newIndex])
    }

    private fun select(node: TreeListNode<I, L>?): Boolean {
        // False when nothing would change, so callers can tell whether the selection moved.
        if (node == null || node == selectedNode) return false
        selectedNode = node
        return true
    }

    fun selectPrevious() = selectByOffset(-1)

    fun selectNext() = selectByOffset(1)

    fun selectFirst() = select(visibleNodes().firstOrNull())

    fun selectLast() = select(visibleNodes().lastOrNull())

    fun selectPreviousPage(itemsInPage: Int) = selectByOffset(-itemsInPage)

    fun selectNextPage(itemsInPage: Int) = selectByOffset(itemsInPage)

    /**
     * Selects the nearest inner node above the selected one that holds it, or the first node.
     */
    fun selectParentOrFirst(): Boolean {
        val nodes = visibleNodes()
        val selected = selectedNode
        val index = nodes.indexOf(selected)
        // subList stops before the selected node, so it never counts as its own parent, even
        // though isUnder is true for it.
        val parent = if (selected == null || index < 0) null else nodes.subList(0, index).lastOrNull {
            it is TreeListNode.Inner && it.isUnder(selected)
        }
        // Falls back to the first node. The result is false when that node is already selected or
        // the list is empty.
        return select(parent ?: nodes.firstOrNull())
    }
}
