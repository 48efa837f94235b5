/*
 * Fills a ProgramView from a Program. The first step supplies the sound and color, and one text
 * line combines the time range with the readable days of the week.
 */
package com.lornerel.rest.widget

import android.content.Context
import android.widget.CompoundButton
import co.vallenor.widgets.util.ShapeType
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.rest.feature.remote.riot.widget.ProgramView
import com.lornerel.rest.util.DateUtils
import com.lornerel.rest.util.asDate
import com.lornerel.rest.util.getReadableSchedule

fun ProgramView.bind(
    program: Program,
    shapeType: ShapeType,
    context: Context,
    backgroundDrawable: Int? = null,
    checkChangeListener: CompoundButton.OnCheckedChangeListener
) {
    // A program with no steps renders with a null sound and color.
    val step = program.steps.firstOrNull()
    render(
        shapeType = shapeType,
        sound = step?.sound,
        color = step?.color,
        programName = program.name,
        programTimeInfo = getSchedule(context, program),
        backgroundDrawable = backgroundDrawable,
        checkChangeListener = checkChangeListener
    )
}

private fun getSchedule(context: Context, program: Program): String {
    return buildString {
        // The result is the start time, then an optional " - " and end time, then two spaces and a
        // bullet, then the days.
        append(DateUtils.formatTime(program.startTime.asDate()))
        if (program.endTime != null) append(" - ").append(DateUtils.formatTime(program.endTime?.asDate()))

        append("  • ")

        // The days text comes from getReadableSchedule, which is given the context for its
        // wording.
        append(program.daysOfWeek.getReadableSchedule(context))
    }
}
