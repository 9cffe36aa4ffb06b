/*
 * Tests single-item selection through a small subclass that sets the last index and the
 * unselectable indexes for each test. It also covers SingleItemListSelectionModel over an empty
 * list. Each test chains moves on one model and checks the returned flag: true when the index
 * moved, false when it stayed. It then checks the resulting selectedIndex.
 */
package compose.widgets

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SingleItemSelectionModelTest {
    /**
     * Valid indexes run from 0 to max inclusive. An index is selectable unless it is in
     * unselectable, and initial goes straight to the base constructor.
     */
    private class Model(val max: Int, val unselectable: Set<Int>, initial: Int?) : SingleItemSelectionModel(initial) {
        override val maxSelectableIndex get() = max
        override fun isSelectable(index: Int) = index !in unselectable
    }

    @Test
    fun movesClampAtTheEnds() {
        val model = Model(4, emptySet(), 3)
        // A page of 10 from 3 overshoots max 4, so the move stops at 4 and still returns true. The
        // page up below likewise stops at 0.
        assertTrue(model.selectNextPage(10))
        assertEquals(4, model.selectedIndex)
        assertFalse(model.selectNext())
        assertTrue(model.selectPreviousPage(10))
        assertEquals(0, model.selectedIndex)
        assertFalse(model.selectPrevious())
        assertEquals(0, model.selectedIndex)
    }

    @Test
    fun unselectableIndexesAreSkipped() {
        // Only 1 and 4 are selectable, and nothing is selected at the start, so the first
        // selectNext lands on 1.
        val model = Model(5, setOf(0, 2, 3, 5), null)
        assertTrue(model.selectNext())
        assertEquals(1, model.selectedIndex)
        assertTrue(model.selectNext())
        assertEquals(4, model.selectedIndex)
        // Nothing selectable after 4, nor before 1
        assertFalse(model.selectNextPage(3))
        assertEquals(4, model.selectedIndex)
        model.selectIndex(2)
        assertEquals(4, model.selectedIndex)
        // Two back from 4 is 2, which is unselectable, as is 3. The expected 1 is the next
        // selectable index past that target.
        assertTrue(model.selectPreviousPage(2))
        assertEquals(1, model.selectedIndex)
        assertFalse(model.selectPrevious())
        assertEquals(1, model.selectedIndex)
    }

    @Test
    fun emptyRangeSelectsNothing() {
        val model = SingleItemListSelectionModel(emptyList<String>(), initialSelectedIndex = null)
        assertFalse(model.selectNext())
        assertFalse(model.selectPreviousPage(5))
        model.selectIndex(0)
        assertNull(model.selectedIndex)
        assertNull(model.selectedItem())
        assertFalse(model.selectFirst())
        assertFalse(model.selectLast())
        assertNull(model.selectedIndex)
        assertNull(SingleItemListSelectionModel(emptyList<String>()).selectedItem())
    }

    @Test
    fun firstAndLastSkipUnselectableEnds() {
        // Both ends, 0 and 5, are unselectable, so last and first stop one step inside, at 4 and
        // 1.
        val model = Model(5, setOf(0, 5), 2)
        assertTrue(model.selectLast())
        assertEquals(4, model.selectedIndex)
        assertTrue(model.selectFirst())
        assertEquals(1, model.selectedIndex)
    }
}
