/*
 * Models choosing a suggestion by click or by key shortcut.
 */
package compose.widgets

import compose.input.KeyShortcut

sealed class SuggestionChosenAction {
  data object Click : SuggestionChosenAction()
  class KeyPressed(val shortcut: KeyShortcut) : SuggestionChosenAction()
}
