/*
 * Turns a LocalDate into the bare digit string the birthday input holds, and keeps the regex that
 * splits such a string into month, day and year groups.
 */
package personalization.dob

import app.util.text.zeroPadded
import kotlinx.datetime.LocalDate
import kotlin.text.Regex

internal object DobDateFormat {

  /**
   * Groups are two, two and four characters of any kind, anchored to the whole string.
   */
  val datePattern = Regex("^(..)(..)?(....)?$")

  fun toDateString(date: LocalDate): String = formatDigits(date)

  // Digits only, in MMddyyyy order
  private fun formatDigits(date: LocalDate): String =
    date.monthNumber.zeroPadded(2) + date.dayOfMonth.zeroPadded(2) + date.year
}
