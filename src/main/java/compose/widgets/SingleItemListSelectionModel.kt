package compose.widgets

/**
 * A simple [ListSelectionModel] implementation for lists that allow a single item to be selected
 * at a time.
 */
class SingleItemListSelectionModel<T>(
  val items: List<T>,
  initialSelectedIndex: Int? = 0
) : SingleItemSelectionModel(initialSelectedIndex?.takeIf { it in items.indices }) {

  /**
   * Selection is limited to the bounds of items. An empty list gives a max of -1, which is below
   * the min, so nothing can be selected.
   */
  override val minSelectableIndex: Int
    get() = 0

  override val maxSelectableIndex: Int
    get() = items.lastIndex

  /**
   * Returns null when nothing is selected.
   */
  fun selectedItem(): T? {
    return selectedIndex?.let { index -> items[index] }
  }

  /**
   * Selects the given [item] if it exists in [items], otherwise if [item] is null, then
   * deselects the currently selected item, if any. If [item] is not in [items] and it's not
   * null, then no selection is made.
   */
  fun selectItem(item: T?) {
    // A null item clears the selection but still moves focus to the old index, as deselectIndex
    // does.
    if (item == null) {
      selectedIndex?.let { index -> deselectIndex(index) }
    } else {
      // indexOf returns -1 for an item not in the list, and selectIndex rejects it as below
      // minSelectableIndex.
      selectIndex(items.indexOf(item))
    }
  }
}
