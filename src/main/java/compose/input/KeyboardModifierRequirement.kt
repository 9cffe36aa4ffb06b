/*
 * Tests one modifier's state: PRESSED requires it, UNPRESSED forbids it, IGNORED accepts either.
 */
package compose.input

enum class KeyboardModifierRequirement {
    PRESSED,
    UNPRESSED,
    IGNORED;

    fun matches(pressed: Boolean) = when (this) {
        PRESSED -> pressed
        UNPRESSED -> !pressed
        IGNORED -> true
    }
}
