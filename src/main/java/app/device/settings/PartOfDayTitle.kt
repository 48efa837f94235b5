/*
 * Maps a day part to a title: MORNING gives the morning string, and every other value gives the
 * evening string.
 */
package app.device.settings

import app.moment.DayPart
import app.ui5.StringSource
import app.ui5.StringSource.Companion.fromResource
import com.lornerel.rest.R

fun getPartOfDayTitle(dayPart: DayPart): StringSource = getPartOfDayLabel(dayPart)

private fun getPartOfDayLabel(dayPart: DayPart): StringSource = if (dayPart == DayPart.MORNING) {
  fromResource(R.string.my_morning)
} else {
  fromResource(R.string.my_evening)
}
