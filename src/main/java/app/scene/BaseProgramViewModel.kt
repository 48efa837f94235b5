package app.scene

import android.content.Context
import app.core.DateFormatter
import app.core.ScheduleFormatter
import app.routine.AbstractCue
import app.routine.Program2
import app.routine.StepColor2
import app.routine.StepSound2
import app.util.kotlin.toDate
import ui.adapter.AdapterEntry

sealed class BaseProgramViewModel : AdapterEntry() {

    abstract val program: Program2

    /**
     * Null when there is no bedtime favorite, and the favorite getters then return null.
     */
    abstract val bedtimeFavorite: AbstractCue?

    override fun getItemId() =
        program.id

    fun getSchedule(): StepSound2 =
        program.sound

    fun getFavoriteRoutine(): StepColor2? =
        bedtimeFavorite?.color

    fun getFavoriteSchedule(): StepSound2? =
        bedtimeFavorite?.sound

    fun getProgramRoutine(): StepColor2 =
        program.color

    fun getName2(): String =
        program.name

    fun isEditable() =
        program.isEditable

    /**
     * Gives "start - end  • days", or "start  • days" when endTime is null.
     */
    fun getScheduleSummary(context: Context): String {
        return buildString {
            append(DateFormatter.format(program.startTime2.toDate()))
            if (program.endTime != null) {
                append(" - ")
                append(DateFormatter.format(program.endTime?.toDate()))
            }
            append("  • ")
            append(ScheduleFormatter.format(program.daysOfWeek, context))
        }
    }
}
