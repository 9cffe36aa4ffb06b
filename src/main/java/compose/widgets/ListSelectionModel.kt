/*
 * Declares selection and focus over list indexes, with navigation calls that each return a
 * Boolean. NoSelectionModel implements it by ignoring every change, reporting no focus and no
 * selection, and answering false to every navigation call.
 */
package compose.widgets

/**
 * Selection and keyboard focus over the indexes of a list.
 */
interface ListSelectionModel {
  val focusedIndex: Int?
  fun isIndexSelected(index: Int): Boolean
  fun selectIndex(index: Int)
  fun deselectIndex(index: Int)
  fun clearSelection()
  fun selectPrevious(): Boolean
  fun selectNext(): Boolean
  fun selectFirst(): Boolean
  fun selectLast(): Boolean
  fun selectPreviousPage(itemsInPage: Int): Boolean
  fun selectNextPage(itemsInPage: Int): Boolean
}

/**
 * Selects nothing, whatever it is asked.
 */
object NoSelectionModel : ListSelectionModel {
  /**
   * A getter, so every read returns null and nothing can ever set a focus.
   */
  override val focusedIndex: Int? get() = null
  override fun isIndexSelected(index: Int) = false
  override fun selectIndex(index: Int) {}
  override fun deselectIndex(index: Int) {}
  override fun clearSelection() {}
  override fun selectPrevious() = false
  override fun selectNext() = false
  override fun selectFirst() = false
  override fun selectLast() = false
  override fun selectPreviousPage(itemsInPage: Int) = false
  override fun selectNextPage(itemsInPage: Int) = false
}
