package compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import compose.input.KeyShortcut
import compose.input.onKeyShortcut

/**
 * The default field: a single-line material outlined text field.
 */
val DefaultAutoSuggestTextFieldProvider: AutoSuggestTextFieldProvider = object : AutoSuggestTextFieldProvider {

	@Composable
	override fun provideTextField(
		value: TextFieldValue,
		onValueChange: (TextFieldValue) -> Unit,
		modifier: Modifier
	) {
		OutlinedTextField(value, onValueChange, modifier, singleLine = true)
	}

}

/**
 * The default content of a suggestion row: its text on one line.
 */
@Composable
internal fun defaultTextItemContent(text: String) {
    SingleLineText(text)
}

/**
 * A text field that, as the user types, shows the suggestions [autoSuggest] gives for the text in a
 * popup under the field. Up/Down move the selection, a click or Enter chooses a suggestion (which
 * becomes the field's text and is reported to [onSuggestionChosen]), Esc closes the popup.
 */
@Composable
fun <T> AutoSuggestTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    autoSuggest: suspend (String) -> List<T>,
    onSuggestionChosen: (suggestion: T, action: SuggestionChosenAction) -> Unit,
    modifier: Modifier = Modifier,
    suggestionToString: (T) -> String = { it.toString() },
    textFieldProvider: AutoSuggestTextFieldProvider = DefaultAutoSuggestTextFieldProvider,
    menuItemProvider: AutoSuggestMenuItemProvider = DefaultAutoSuggestMenuItemProvider,
    suggestionsContainer: @Composable (suggestions: List<T>, content: @Composable (Modifier) -> Unit) -> Unit =
        ComposableSingletonsAutoSuggestTextFieldKt.defaultSuggestionsContainer,
    suggestionContent: @Composable RowScope.(suggestion: T, text: String) -> Unit =
        ComposableSingletonsAutoSuggestTextFieldKt.defaultSuggestionItemContent,
) {
    // Starts empty. A change of text or of autoSuggest cancels the running producer and starts a
    // new one. The old list stays until the new producer sets a value.
    val suggestions by produceState(emptyList<T>(), value.text, autoSuggest) {
        suggestValues(autoSuggest, value.text)
    }
    // Opened by typing; closed by choosing, Esc or a click outside.
    var popupOpen by remember { mutableStateOf(false) }
    // An empty result hides the popup without closing it. The key shortcuts below are enabled only
    // while the popup is visible.
    val popupVisible = popupOpen && suggestions.isNotEmpty()
    // A new selection model for each new list, so the selection starts over when the suggestions
    // change.
    val selection = remember(suggestions) { SingleItemListSelectionModel(suggestions) }

    // Goes straight to onValueChange rather than through the field's wrapper, so choosing never
    // reopens the popup. The cursor lands at the end: choosing "Chad" gives text "Chad" with the
    // cursor at 4.
    fun choose(suggestion: T, action: SuggestionChosenAction) {
        popupOpen = false
        val text = suggestionToString(suggestion)
        onValueChange(TextFieldValue(text, TextRange(text.length)))
        onSuggestionChosen(suggestion, action)
    }

    // The popup is as wide as the field.
    var fieldWidth by remember { mutableStateOf(0.dp) }
    // Used to turn the measured width from pixels into dp.
    val density = LocalDensity.current
    // Measured on the wrapping Box, which is as wide as the field.
    Box(Modifier.onSizeChanged { fieldWidth = with(density) { it.width.toDp() } }) {
        // Only a change of text opens the popup. Moving the cursor or changing the selection alone
        // does not.
        textFieldProvider.provideTextField(
            value = value,
            onValueChange = {
                if (it.text != value.text) popupOpen = true
                onValueChange(it)
            },
            // Previewed, so the field itself never sees the keys the popup uses.
            modifier = modifier
                .onKeyShortcut(Key.DirectionUp, enabled = popupVisible, onPreview = true) {
                    selection.selectPrevious()
                }
                .onKeyShortcut(Key.DirectionDown, enabled = popupVisible, onPreview = true) {
                    selection.selectNext()
                }
                .onKeyShortcut(KeyShortcut.anyEnter(), enabled = popupVisible, onPreview = true) {
                    // With nothing selected, Enter chooses nothing and leaves the popup open.
                    selection.selectedItem()?.let {
                        choose(it, SuggestionChosenAction.KeyPressed(matchedShortcut))
                    }
                }
                .onKeyShortcut(KeyShortcut.Esc, enabled = popupVisible, onPreview = true) {
                    popupOpen = false
                }
        )

        if (popupVisible) {
            Popup(
                popupPositionProvider = BelowAnchorPositionProvider,
                onDismissRequest = { popupOpen = false },
                // Not focusable, so the keys keep going to the field.
                properties = PopupProperties(focusable = false),
            ) {
                // fieldWidth stays 0.dp until the field has been measured once.
                Surface(Modifier.width(fieldWidth), elevation = 8.dp) {
                    suggestionsContainer(suggestions) { containerModifier ->
                        LazyColumnExt(modifier = containerModifier, selection = selection) {
                            // Rows are built by index from the current list, in the order
                            // autoSuggest returned it.
                            items(suggestions.size) { index ->
                                val suggestion = suggestions[index]
                                menuItemProvider.provideDropdownMenuItem(
                                    onClick = { choose(suggestion, SuggestionChosenAction.Click) },
                                    modifier = Modifier,
                                ) {
                                    suggestionContent(suggestion, suggestionToString(suggestion))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Places the popup's top-left corner at the anchor's bottom-left corner.
 */
private object BelowAnchorPositionProvider : PopupPositionProvider {
    /**
     * Window and popup sizes are not used; the popup always goes at bottomLeft.
     */
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset = anchorBounds.bottomLeft
}
