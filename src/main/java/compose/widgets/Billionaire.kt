/*
 * Holds one ranked net-worth entry, with a shared zero-position Placeholder instance.
 */
package compose.widgets

data class Billionaire(
    val position: Int,
    val name: String,
    val netWorthBillions: Int,
    val age: Int,
    val nationality: String,
    val wealthSource: String
) {
    /**
     * This checks only position, so any entry with position 0 counts as a placeholder.
     */
    val isPlaceholder get() = position == 0

    companion object {
        val Placeholder = Billionaire(0, "", 0, 0, "", "")
    }
}
