/*
 * Shared regex that splits birthday text into month, day and year groups.
 */
package bottomsheet

import kotlin.text.Regex

object BirthdayDatePattern {
    private val DATE_PATTERN = Regex("^(..)(..)?(....)?$")

    val datePattern: Regex
        get() = DATE_PATTERN
}
