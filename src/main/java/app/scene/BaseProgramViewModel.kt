/*
 * Adapts a Program2 and an optional bedtime favorite cue into list row data. Subclasses supply the
 * program and favorite, and every other property here is read from them on each access. Nothing is
 * cached, so reassigning either one changes later reads at once.
 */
package app.scene

import android.content.Context
import app.core.DateFormatter
import app.core.repeatLabel
import app.routine.AbstractCue
import app.routine.Program2
import app.routine.StepColor2
import app.routine.StepSound2
import app.util.kotlin.toDate
import ui.adapter.AdapterEntry

sealed class BaseProgramViewModel : AdapterEntry() {

    abstract val program: Program2

    abstract val bedtimeFavorite: AbstractCue?

    override val itemId: Long
        get() = program.id

    val sound: StepSound2
        get() = program.soundWithContent

    val bedtimeFavoriteColor: StepColor2?
        get() = bedtimeFavorite?.colorWithContent

    val bedtimeFavoriteSound: StepSound2?
        get() = bedtimeFavorite?.soundWithContent

    val color: StepColor2
        get() = program.colorWithContent

    val name: String
        get() = program.name

    val isEditable: Boolean
        get() = program.isEditable

    /**
     * Builds "start  • repeat" or "start - end  • repeat"; the end part and its dash are added
     * only when endTime is non-null, and the repeat label comes from the days of week.
     */
    fun getScheduleSummary(context: Context): String {
        return buildString {
            append(DateFormatter.format(program.startTime.toDate()))
            if (program.endTime != null) {
                append(" - ")
                append(DateFormatter.format(program.endTime?.toDate()))
            }
            append("  • ")
            append(program.daysOfWeek.repeatLabel(context))
        }
    }
}
