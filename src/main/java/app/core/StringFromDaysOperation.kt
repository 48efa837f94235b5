/*
 * Resolves a day schedule to its repeat label, delegating to repeatLabel with the given context
 * and abbreviation style.
 */
package app.core

import android.content.Context
import app.common.DayAbbreviation
import app.common.DaySchedule
import app.ui5.StringSource

data class StringFromDaysOperation(
    private val days: DaySchedule,
    private val format: DayAbbreviation
) : StringSource.ContextOperation.Operation {
    override fun resolve(context: Context): String {
        return days.repeatLabel(context, format = format)
    }
}
