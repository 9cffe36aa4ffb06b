/*
 * Demonstrates the suggestion field with country names. `suggestCountries` is passed as
 * `autoSuggest`. It returns nothing for blank text, and otherwise returns the names containing the
 * trimmed text, ignoring case. The page owns the field value and the last chosen country as
 * remembered state. Typing writes the value back, and choosing a suggestion stores it for the
 * label below.
 */
package compose.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/**
 * Alphabetical, and `filter` keeps the order, so suggestions come out alphabetical. For example, "
 * LAND " is trimmed to "LAND" and matches Finland, Iceland, Ireland, Netherlands, New Zealand,
 * Poland, Switzerland and Thailand.
 */
private val countries = listOf(
    "Afghanistan", "Albania", "Algeria", "Andorra", "Angola", "Argentina", "Armenia", "Australia",
    "Austria", "Azerbaijan", "Bahamas", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium",
    "Belize", "Benin", "Bhutan", "Bolivia", "Bosnia and Herzegovina", "Botswana", "Brazil",
    "Brunei", "Bulgaria", "Burkina Faso", "Burundi", "Cambodia", "Cameroon", "Canada", "Chad",
    "Chile", "China", "Colombia", "Costa Rica", "Croatia", "Cuba", "Cyprus", "Czechia", "Denmark",
    "Djibouti", "Dominican Republic", "Ecuador", "Egypt", "El Salvador", "Estonia", "Ethiopia",
    "Fiji", "Finland", "France", "Gabon", "Georgia", "Germany", "Ghana", "Greece", "Guatemala",
    "Guinea", "Haiti", "Honduras", "Hungary", "Iceland", "India", "Indonesia", "Iran", "Iraq",
    "Ireland", "Israel", "Italy", "Jamaica", "Japan", "Jordan", "Kazakhstan", "Kenya", "Kuwait",
    "Laos", "Latvia", "Lebanon", "Libya", "Lithuania", "Luxembourg", "Madagascar", "Malaysia",
    "Mali", "Malta", "Mexico", "Moldova", "Mongolia", "Morocco", "Mozambique", "Namibia", "Nepal",
    "Netherlands", "New Zealand", "Nicaragua", "Niger", "Nigeria", "Norway", "Oman", "Pakistan",
    "Panama", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "Qatar", "Romania",
    "Russia", "Rwanda", "Saudi Arabia", "Senegal", "Serbia", "Singapore", "Slovakia", "Slovenia",
    "Somalia", "South Africa", "South Korea", "Spain", "Sri Lanka", "Sudan", "Sweden",
    "Switzerland", "Syria", "Tanzania", "Thailand", "Tunisia", "Turkey", "Uganda", "Ukraine",
    "United Kingdom", "United States", "Uruguay", "Uzbekistan", "Venezuela", "Vietnam", "Yemen",
    "Zambia", "Zimbabwe",
)

/**
 * Suggests the countries whose name contains the typed text, ignoring case; none for blank text.
 */
private suspend fun suggestCountries(text: String): List<String> =
    if (text.isBlank()) emptyList() else countries.filter { it.contains(text.trim(), ignoreCase = true) }

/**
 * A country field with suggestions, and the last chosen country under it.
 */
@Composable
fun AutoSuggestTextFieldPage() {
    // Starts empty, and blank text produces no suggestions, so no popup shows at first.
    var value by remember { mutableStateOf(TextFieldValue()) }
    // Null until a suggestion is chosen.
    var chosen by remember { mutableStateOf<String?>(null) }
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The field is controlled: without writing `value` back, typing would not show. The chosen
        // action is ignored here.
        AutoSuggestTextField(
            value = value,
            onValueChange = { value = it },
            autoSuggest = ::suggestCountries,
            onSuggestionChosen = { country, _ -> chosen = country },
            suggestionsContainer = ComposableSingletonsWidgetGalleryKt.cappedSuggestionsContainer,
        )
        // Reading `chosen` makes this text recompose when a suggestion is chosen; it shows "none"
        // before that.
        Text("Chosen: ${chosen ?: "none"}")
    }
}
