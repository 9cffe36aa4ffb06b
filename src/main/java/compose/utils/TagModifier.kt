package compose.utils

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.TraversableNode
import java.util.concurrent.atomic.AtomicLong

/**
 * One counter shared by every prefix and kept atomic, so keys made on any thread never repeat. For
 * example, "row" gives "row#1", and a later "cell" gives "cell#2".
 */
private val traverseKeyCounter = AtomicLong()

/**
 * A traverse key unique to this call: [prefix] followed by a running number.
 */
fun generateTraverseKey(prefix: String): String = "$prefix#${traverseKeyCounter.incrementAndGet()}"

/**
 * Tags its place in the modifier tree with [key], carrying [value], so the place can be found with
 * `traverseAncestors` / `traverseDescendants`.
 */
data class TagModifierElement(val key: String, val value: Any?) : ModifierNodeElement<TagModifierNode>() {

    /**
     * The node last created or updated from this element.
     */
    var node: TagModifierNode? = null
        private set

    /**
     * Records the node so the holder of this element can reach it.
     */
    override fun create() = TagModifierNode(key, value).also { node = it }

    /**
     * The node is reused. After a key change, traversals find it under the new key.
     */
    override fun update(node: TagModifierNode) {
        node.traverseKey = key
        node.value = value
        this.node = node
    }
}

class TagModifierNode(override var traverseKey: String, var value: Any?) : Modifier.Node(), TraversableNode
