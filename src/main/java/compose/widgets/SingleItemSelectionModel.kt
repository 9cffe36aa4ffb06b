package compose.widgets

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A base class for implementing [ListSelectionModel]s that only allow a single object to be
 * selected.
 *
 * Subclasses can use [isSelectable] to control what indexes are allowed to be selected.
 *
 * @param initialSelectedIndex the initial selection to make, if any
 */
abstract class SingleItemSelectionModel(initialSelectedIndex: Int? = null) : ListSelectionModel {

  /**
   * The currently selected index, or null if nothing is selected.
   */
  var selectedIndex: Int? by mutableStateOf(initialSelectedIndex)
    /**
     * Both start at the same index, so the initial selection is also focused.
     */
    protected set

  override var focusedIndex: Int? by mutableStateOf(initialSelectedIndex)
    protected set

  /**
   * The lowest possible index that can be selected, inclusive.
   * This should be equal to or less than [maxSelectableIndex].
   */
  open val minSelectableIndex: Int
    get() = 0

  /**
   * The highest possible index that can be selected, inclusive.
   * This should be equal to or greater than [minSelectableIndex].
   */
  open val maxSelectableIndex: Int
    get() = Int.MAX_VALUE

  /**
   * Subclasses can override this to indicate that an index within [minSelectableIndex] and
   * [maxSelectableIndex] is not selectable, e.g. disabled items.
   */
  open fun isSelectable(index: Int): Boolean = true

  /**
   * A null selection matches no index, so this is false for every index.
   */
  override fun isIndexSelected(index: Int): Boolean = index == selectedIndex

  /**
   * Indexes outside the range or failing isSelectable are ignored without error.
   */
  override fun selectIndex(index: Int) {
    if (index <= maxSelectableIndex && minSelectableIndex <= index && isSelectable(index)) {
      selectIndexImpl(index)
    }
  }

  /**
   * Focus moves to the index even when it was not the selected one.
   */
  override fun deselectIndex(index: Int) {
    if (selectedIndex == index) {
      selectedIndex = null
    }
    focusedIndex = index
  }

  override fun clearSelection() {
    selectIndexImpl(null)
  }

  /**
   * Returns false when the index is already selected, so callers can tell whether anything
   * changed. Clearing to null keeps the last focused index.
   */
  private fun selectIndexImpl(index: Int?): Boolean {
    if (index == selectedIndex) return false

    selectedIndex = index
    index?.let { focusedIndex = it }
    return true
  }

  /**
   * If no selectable index exists before the current one, the current one is returned and nothing
   * changes.
   */
  override fun selectPrevious(): Boolean =
    selectIndexImpl(previousIndex(this.selectedIndex, 1))

  override fun selectNext(): Boolean = selectIndexImpl(nextIndex(this.selectedIndex, 1))

  override fun selectFirst(): Boolean = selectIndexImpl(nextIndex(null, 0) ?: selectedIndex)

  override fun selectLast(): Boolean = selectIndexImpl(previousIndex(null, 0) ?: selectedIndex)

  override fun selectPreviousPage(itemsInPage: Int): Boolean =
    selectIndexImpl(previousIndex(this.selectedIndex, itemsInPage))

  override fun selectNextPage(itemsInPage: Int): Boolean =
    selectIndexImpl(nextIndex(this.selectedIndex, itemsInPage))

  private fun isEmpty(): Boolean = maxSelectableIndex < minSelectableIndex

  /**
   * Moves back by offset, clamped to the min, then walks down past unselectable indexes. For
   * example, selected 5, offset 3, min 0 gives 2; if 2 is unselectable, 1 is tried. With nothing
   * selected, the search starts at the max, or returns null when the range is empty.
   */
  protected open fun previousIndex(
    selectedIndex: Int?,
    offset: Int
  ): Int? {
    return (selectedIndex?.let { maxOf(it - offset, minSelectableIndex) }
        ?: (if (isEmpty()) null else maxSelectableIndex))
        ?.let { start ->
          var index = start
          while (!isSelectable(index) && index >= minSelectableIndex) {
            index--
          }
          return@let if (index >= minSelectableIndex) index else null
        }
        ?: selectedIndex
  }

  /**
   * Mirror of previousIndex: moves forward by offset, clamped to the max, then walks up past
   * unselectable indexes. With nothing selected, the search starts at the min.
   */
  protected open fun nextIndex(
    selectedIndex: Int?,
    offset: Int
  ): Int? {
    return (selectedIndex?.let {
      // The bound is checked as a difference, not as it + offset, so a max of Int.MAX_VALUE cannot
      // overflow. For example, max 10, selected 8, offset 5 gives 10.
      if (maxSelectableIndex - it < offset) {
        maxSelectableIndex
      } else {
        selectedIndex + offset
      }
    } ?: (if (isEmpty()) null else minSelectableIndex))
        ?.let { start ->
          var index = start
          while (!isSelectable(index) && index <= maxSelectableIndex) {
            index++
          }
          return@let if (index <= maxSelectableIndex) index else null
        }
        ?: selectedIndex
  }
}
