package compose.utils

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DrawModifierNode

/**
 * Indication that draws nothing but the content itself.
 */
object NoIndication : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode {
        // Each interaction source gets its own node, since a node can be attached in one place only.
        return NoIndicationInstance()
    }

    /**
     * Every reference is the same singleton, so equality and hash stay constant and the indication
     * never counts as changed.
     */
    override fun equals(other: Any?): Boolean {
        return other is NoIndication
    }

    override fun hashCode(): Int {
        return 2084368918
    }

    override fun toString(): String {
        return "NoIndication"
    }

    private class NoIndicationInstance : Modifier.Node(), DrawModifierNode {
        override fun ContentDrawScope.draw() {
            drawContent()
        }
    }
}
