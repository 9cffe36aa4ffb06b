package compose.widgets

import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle

/**
 * Provide an implementation for the text field appending plain text that could be considered as a
 * suffix. Calculate suffix from [AnnotatedString] of current field.
 *
 * @param suffix a function that takes current text field content and returns its suffix
 * @param style a [SpanStyle] applied to the suffix text
 *
 * @sample
 * val currencies = mapOf("RUB" to '@', "USD" to '$', "EUR" to '€')
 * val (currency, amount) = remember { mutableStateOf(Pair("RUB", "0.00")) }
 *
 * val numericTransformation =
 *         VisualTransformation { text ->
 *             TransformedText(toCurrencyFormat(text), currencyOffsetMapping(text, "RUB"))
 *         }
 *
 * val suffixTransformation =
 *          AppendSuffixTransformation(
 *             suffix = { text ->
 *                 if (text.startsWith("-")) "-${currencies[currency]}"
 *                 else currencies[currency].toString()
 *           },
 *           style = SpanStyle(color = Color.Gray)
 *          )
 *
 * TextField(
 *      value = amount,
 *      onValueChange = { value -> amount = value },
 *      label = { Text("Amount") },
 *      visualTransformation = numericTransformation + suffixTransformation
 * )
 */
fun AppendSuffixTransformation(
    suffix: (text: AnnotatedString) -> String,
    style: SpanStyle = SpanStyle(),
): VisualTransformation = VisualTransformation { original ->
    val transformedText = buildAnnotatedString {
        // The original must come first so its offsets stay unchanged. The suffix is computed from
        // the original, not from the text being built.
        append(original)
        withStyle(style) {
            append(suffix(original))
        }
    }

    // The transformed text is the original plus the suffix, so its length is original.length +
    // suffix length.
    TransformedText(
        text = transformedText,
        offsetMapping = object : OffsetMapping {
            // The suffix comes after the original, so every original offset keeps its position.
            // This covers offset == original.length as well.
            override fun originalToTransformed(offset: Int): Int = offset
            // Offsets inside the suffix map back to the end of the original, so the cursor never
            // lands past the editable text. With original "12" and suffix "$", transformed offset
            // 3 becomes 2.
            override fun transformedToOriginal(offset: Int): Int = offset.coerceAtMost(original.length)
        },
    )
}

/**
 * Provide an implementation for the text field appending plain text that could be considered as a
 * suffix. Calculate suffix from [AnnotatedString] of current field.
 *
 * @param suffixAlpha an alpha value applied to the suffix string. Suffix will have LocalContentColor
 * @param suffix a function that takes current text field content and returns its suffix
 *
 * @sample
 * val currencies = mapOf("RUB" to '@', "USD" to '$', "EUR" to '€')
 * val (currency, amount) = remember { mutableStateOf(Pair("RUB", "0.00")) }
 *
 * val numericTransformation =
 *     VisualTransformation { text ->
 *         TransformedText(toCurrencyFormat(text), currencyOffsetMapping(text, "RUB"))
 *     }
 *
 * val suffixTransformation =
 *     rememberAppendSuffixTransformation { text ->
 *         if (text.startsWith("-")) "-${currencies[currency]}"
 *         else currencies[currency].toString()
 *     }
 *
 * TextField(
 *     value = amount,
 *     onValueChange = { value -> amount = value },
 *     label = { Text("Amount") },
 *     visualTransformation = numericTransformation + suffixTransformation
 * )
 */
@Composable
fun rememberAppendSuffixTransformation(
    suffixAlpha: Float = ContentAlpha.disabled,
    suffix: (text: AnnotatedString) -> String,
): VisualTransformation {
    // The color is read outside remember so that a change in LocalContentColor invalidates the
    // cached transformation.
    val contentColor = LocalContentColor.current
    // The keys include the suffix lambda. If a new lambda is passed on each recomposition, a new
    // transformation is built every time.
    return remember(suffix, contentColor, suffixAlpha) {
        // The alpha replaces the content color's own alpha instead of multiplying it.
        AppendSuffixTransformation(
            suffix = suffix,
            style = SpanStyle(color = contentColor.copy(suffixAlpha))
        )
    }
}

/**
 * Provide an implementation for the text field prepending plain text that could be considered as a
 * prefix.
 * Calculate prefix from [AnnotatedString] of current field.
 *
 * @param prefix a function that takes current text field content and returns its prefix
 * @param style a [SpanStyle] applied to the prefix text
 *
 * @sample
 *  val currencies = mapOf("RUB" to '@', "USD" to '$', "EUR" to '€')
 *  val (currency, amount) = remember { mutableStateOf(Pair("RUB", "0.00")) }
 *
 *  val numericTransformation =
 *      VisualTransformation { text ->
 *          TransformedText(toCurrencyFormat(text), currencyOffsetMapping(text, "RUB"))
 *      }
 *
 *  val prefixTransformation =
 *      PrependPrefixTransformation(
 *          prefix = { text ->
 *              if (text.startsWith("-")) "-${currencies[currency]}"
 *              else currencies[currency].toString()
 *          },
 *          style = SpanStyle(color = Color.Gray)
 *      )
 *
 *  TextField(
 *      value = amount,
 *      onValueChange = { value -> amount = value },
 *      label = { Text("Amount") },
 *      visualTransformation = numericTransformation + prefixTransformation
 *  )
 */
fun PrependPrefixTransformation(
    prefix: (text: AnnotatedString) -> String,
    style: SpanStyle = SpanStyle(),
): VisualTransformation = VisualTransformation { original ->
    val prefixValue: String = prefix(original)
    // The prefix is computed once, before building the text. The mapping below uses the same
    // length as the text built here.
    val transformedText = buildAnnotatedString {
        // The style wraps only the prefix, so the original keeps its own spans.
        withStyle(style) { append(prefixValue) }
        // The original is appended unstyled after the prefix.
        append(original)
    }

    // The transformed text length is prefixValue.length + original.length.
    TransformedText(
        text = transformedText,
        offsetMapping = object : OffsetMapping {
            // Every original offset shifts right by the prefix length. With prefix "-$", offset 0
            // maps to 2, so the cursor can never sit inside the prefix.
            override fun originalToTransformed(offset: Int): Int = offset + prefixValue.length
            // Offsets inside the prefix clamp to 0, the start of the original text. With prefix
            // "-$", transformed offsets 0 to 2 all map to 0.
            override fun transformedToOriginal(offset: Int): Int = (offset - prefixValue.length).coerceAtLeast(0)
        },
    )
}

/**
 * Provide an implementation for the text field prepending plain text that could be considered as a prefix.
 * Calculate prefix from [AnnotatedString] of current field.
 *
 * @param prefixAlpha an alpha value applied to the prefix string. Prefix will have LocalContentColor
 * @param prefix a function that takes current text field content and returns its prefix
 *
 * @sample
 *  val currencies = mapOf("RUB" to '@', "USD" to '$', "EUR" to '€')
 *  val (currency, amount) = remember { mutableStateOf(Pair("RUB", "0.00")) }
 *
 *  val numericTransformation =
 *      VisualTransformation { text ->
 *          TransformedText(toCurrencyFormat(text), currencyOffsetMapping(text, "RUB"))
 *      }
 *
 * val prefixTransformation =
 *     rememberPrependPrefixTransformation { text ->
 *          if (text.startsWith("-")) "-${currencies[currency]}"
 *          else currencies[currency].toString()
 *      }
 *
 *  TextField(
 *      value = amount,
 *      onValueChange = { value -> amount = value },
 *      label = { Text("Amount") },
 *      visualTransformation = numericTransformation + prefixTransformation
 *  )
 */
@Composable
fun rememberPrependPrefixTransformation(
    prefixAlpha: Float = ContentAlpha.disabled,
    prefix: (text: AnnotatedString) -> String,
): VisualTransformation {
    // Read outside remember so a content color change rebuilds the style.
    val contentColor = LocalContentColor.current
    // Keyed on the prefix lambda. An unstable lambda rebuilds the transformation on every
    // recomposition.
    return remember(prefix, contentColor, prefixAlpha) {
        // The prefix style is the content color with its alpha replaced by prefixAlpha.
        PrependPrefixTransformation(
            prefix = prefix,
            style = SpanStyle(color = contentColor.copy(prefixAlpha))
        )
    }
}

/**
 * Concatenate two [VisualTransformation] to get the third one
 */
operator fun VisualTransformation.plus(other: VisualTransformation): VisualTransformation =
    VisualTransformation { original ->
        val res1 = this.filter(original)
        // The second transformation sees the first one's output, not the raw text. Its prefix or
        // suffix function therefore receives already formatted text.
        val res2 = other.filter(res1.text)

        // Only the outer transformation's text is shown. The offset mapping below is composed from
        // both.
        TransformedText(
            text = res2.text,
            offsetMapping = object : OffsetMapping {
                // Forward mapping applies the inner transformation first, then the outer one,
                // matching how the text was built. For a one-character prefix after a suffix,
                // offset 3 maps to 3 and then to 4.
                override fun originalToTransformed(offset: Int): Int =
                    res2.offsetMapping.originalToTransformed(
                        res1.offsetMapping.originalToTransformed(offset)
                    )

                // Maps back in reverse order: first out of the outer transformation's text, then
                // out of the inner one. Swapping the calls would feed an offset into a mapping
                // built for different text.
                override fun transformedToOriginal(offset: Int): Int =
                    res1.offsetMapping.transformedToOriginal(
                        res2.offsetMapping.transformedToOriginal(offset)
                    )

            }
        )
    }
