/*
 * Shared base for program list entries. It derives id, enabled state, title and the first step's
 * sound and color from the abstract program, and formats a one-line schedule string. Subclasses
 * supply the program.
 */
package com.lornerel.rest.widget.adapter

import android.content.Context
import co.vallenor.widgets.adapter.AdapterEntry
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.rest.util.DateUtils
import com.lornerel.rest.util.asDate
import com.lornerel.rest.util.getReadableSchedule

abstract class ProgramListItemViewModel : AdapterEntry() {

    abstract val program: Program

    override val id: Long
        get() = program.id

    val isEnabled: Boolean
        get() = program.enabled

    /**
     * firstOrNull makes an empty step list yield null rather than throwing.
     */
    val sound: Sound?
        get() = program.steps.firstOrNull()?.sound

    val color: Color?
        get() = program.steps.firstOrNull()?.color

    val titleText: String
        get() = program.name

    /**
     * Builds "start - end  • days". When endTime is null the " - end" part is omitted, giving
     * "start  • days".
     */
    fun getSchedule(context: Context): String {
        val startTimeStr = DateUtils.formatTime(program.startTime.asDate())
        val schedStr = StringBuilder()
        schedStr.append(startTimeStr)
        if (program.endTime != null) {
            val endTimeStr = DateUtils.formatTime(program.endTime?.asDate())
            schedStr.append(" - ")
                .append(endTimeStr)
        }

        schedStr.append("  \u2022 ")
        schedStr.append(program.daysOfWeek.getReadableSchedule(context))
        return schedStr.toString()
    }
}
