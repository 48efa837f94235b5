/*
 * Keeps at most eight raw date digits and shows them as a month/day/year string with slashes, with
 * mask letters standing in for digits not yet typed. filterDateInput cleans each edit before it is
 * stored; formatDateInput builds the shown text plus two index lists that DateOffsetMapping uses
 * to move cursor offsets between raw and shown text.
 */
package app.picker

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText

object DateVisualTransformation {
    const val MAX_LENGTH = 8 // MMDDYYYY format
    /**
     * Matches every character outside ASCII 0 to 9, so replacing with it keeps digits only.
     */
    private val NON_DIGITS = "[^0-9]".toRegex()
    fun filterDateInput(
        currentValue: String?,
        updatedString: String,
        onDateUpdated: (String) -> Unit
    ) {
        val filteredDigits = updatedString
            .replace(NON_DIGITS, "")
            .take(MAX_LENGTH)

        // With current value "0412", the edit "0412a" filters to "0412" and no callback fires.
        if (filteredDigits != currentValue) onDateUpdated(filteredDigits)
    }

    fun formatDateInput(rawText: String): TransformedText {
        val digitOffsetsList = mutableListOf<Int>()
        val formattedToRawOffset = mutableListOf<Int>()
        val formattedDate = StringBuilder()

        var transformedIndex = 0

        // Pads the input with the tail of the mask so every missing digit is shown by its placeholder.
        val digitsPendingForCompletion = MAX_LENGTH - rawText.replace(NON_DIGITS, "").length
        // For raw "123", five digits are pending, giving "123DYYYY", which formats to
        // "12/3D/YYYY".
        val finalText = if (digitsPendingForCompletion > 0) {
            rawText + "MMDDYYYY".takeLast(digitsPendingForCompletion)
        } else rawText

        finalText.forEachIndexed { rawTextIndex, char ->
            // A literal is a non-digit that matches the mask character at the same position; it is kept.
            val isLiteral = char.isDigit().not() && "MMDDYYYY".getOrNull(rawTextIndex) == char

            if (char.isDigit() || isLiteral) {
                formattedDate.append(char)
                formattedToRawOffset += rawTextIndex
                digitOffsetsList += transformedIndex
                transformedIndex++
            } else {
                // A dropped character still gets an entry, pointing where the next kept character
                // will go.
                digitOffsetsList += transformedIndex
            }

            // Insert a separator after the month and after the day.
            if (transformedIndex == 2 || transformedIndex == 5) {
                transformedIndex++

                // The separator maps back to the current raw position.
                formattedToRawOffset += rawTextIndex
                formattedDate.append('/')
            }
        }

        val dateTransformation = formattedDate.toString()

        return TransformedText(
            text = AnnotatedString(dateTransformation),
            offsetMapping = DateOffsetMapping(
                originalLength = rawText.length,
                toOriginal = formattedToRawOffset,
                transformedLength = dateTransformation.length,
                toTransformed = digitOffsetsList
            )
        )
    }

    private class DateOffsetMapping(
        private val originalLength: Int,
        private val toOriginal: List<Int>,
        private val transformedLength: Int,
        private val toTransformed: List<Int>
    ) : OffsetMapping {
        /**
         * Offsets below 0 give 0 and those at or past originalLength give originalLength; for
         * "04122024", shown offset 3 looks up toOriginal[3] and gives raw 2.
         */
        override fun transformedToOriginal(offset: Int): Int = when {
            offset < 0 || offset >= originalLength -> {
                if (offset > 0) originalLength else 0
            }

            offset >= 0 && offset <= toOriginal.lastIndex -> toOriginal[offset]
            else -> toTransformed.size
        }

        /**
         * For "04122024", raw 2 maps to shown 3 and raw 4 to shown 6.
         */
        override fun originalToTransformed(offset: Int): Int = when {
            offset < 0 || offset >= transformedLength -> {
                if (offset > 0) transformedLength else 0
            }

            offset >= 0 && offset <= toTransformed.lastIndex -> toTransformed[offset]
            else -> toOriginal.size
        }
    }
}
