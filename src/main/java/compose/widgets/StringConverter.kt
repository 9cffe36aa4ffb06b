/*
 * Converts values of T to strings and parses strings back.
 */
package compose.widgets

interface StringConverter<T> {
  fun valueToString(value: T): String
  fun stringToValue(string: String): T
}
