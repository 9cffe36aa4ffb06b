package compose.widgets

import androidx.compose.runtime.ProduceStateScope
import kotlin.time.DurationUnit
import kotlin.time.measureTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Computes the suggestions off the main thread and prints how long the lookup took.
internal suspend fun <T> ProduceStateScope<T>.suggestValues(
    autoSuggest: suspend (String) -> T,
    autoSuggestInput: String
) = withContext(Dispatchers.Default) {
    // The timing covers only the autoSuggest call, including any suspension inside it. The result
    // is published before the duration is printed.
    measureTime {
        value = autoSuggest(autoSuggestInput)
    }.let {
        println("Autosuggest for \"$autoSuggestInput\" took ${it.toString(DurationUnit.MILLISECONDS)}")
    }
}
