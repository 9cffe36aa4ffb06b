/*
 * Modifier extensions that move keyboard focus when a boolean modifier local turns true, on a
 * mouse press, or on first composition. A FocusRequester must be attached with focusRequester() to
 * the same element before requestFocus can work. requestFocusWhen does not attach one itself, so
 * its callers must, as requestFocusWhenSelected() does.
 */
package compose.utils

import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.modifier.ModifierLocal
import androidx.compose.ui.modifier.modifierLocalConsumer

import compose.input.onMousePress

import kotlinx.coroutines.launch

fun Modifier.requestFocusWhen(modifierLocal: ModifierLocal<Boolean>, focusRequester: FocusRequester): Modifier = composed {
    val scope = rememberCoroutineScope()
    // Starting at null makes a first read of true count as a change. Keying on modifierLocal
    // resets this when the local changes.
    var currentValue by remember(modifierLocal) { mutableStateOf<Boolean?>(null) }

    modifierLocalConsumer {
        val newValue = modifierLocal.current
        // Only request focus when the value changes to true
        if (currentValue != true && newValue == true) {
            // Launched in a coroutine so the request runs after the modifier-local read, not
            // during it.
            scope.launch { focusRequester.requestFocus() }
        }
        // A null read keeps the last value, so true, null, true does not refocus.
        if (newValue != null)
            currentValue = newValue
    }
}

fun Modifier.requestFocusWhenSelected(focusRequester: FocusRequester) =
    requestFocusWhen(modifierLocalSelected, focusRequester)

fun Modifier.requestFocusWhenSelected() = composed {
    val focusRequester = remember { FocusRequester() }
    focusRequester(focusRequester).requestFocusWhenSelected(focusRequester)
}

fun Modifier.focusWhenClicked(focusRequester: FocusRequester? = null, interactionSource: MutableInteractionSource? = null): Modifier = composed {
    // With no requester passed, one local requester is created and kept across recompositions.
    val rememberedFocusRequester = remember(focusRequester) {
        focusRequester ?: FocusRequester()
    }

    Modifier.focusRequester(rememberedFocusRequester)
        .focusable(interactionSource = interactionSource)
        .onMousePress { rememberedFocusRequester.requestFocus() }
}

@Composable
fun Modifier.requestInitialFocus(): Modifier {
    val focusRequester = remember { FocusRequester() }
    // The Unit key requests focus once on entering composition, not on each recomposition.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    return focusRequester(focusRequester)

}
