/*
 * Turns navigation arguments into an EditableParams.Routine.Add for the KID phase. Only the
 * routine fields present in the bundle go into its typed map, while the on-touch and scheduled
 * flags are always included.
 */
package com.lornerel.rest.feature.remote.superIot

import android.os.Bundle
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.device.settings.EditStepType
import util.typemap.typedMapFromCollection

/**
 * Reads routine arguments from a bundle into params for adding a routine.
 */
fun fromBundle(args: Bundle?) = parseRoutineArgs(args)

private fun parseRoutineArgs(arguments: Bundle?): EditableParams.Routine.Add {
    // A null bundle or a missing type throws IllegalArgumentException; valueOf on the next line
    // also throws for an unknown name.
    val typeString = arguments?.getString(ScheduleRoute.EditForm.typeKey.name) ?: throw IllegalArgumentException("type required")
    val type = EditStepType.valueOf(typeString)
    // getBoolean already yields false for a missing key, so the elvis only matters when the bundle
    // is null.
    val onTouch= arguments?.getBoolean(ScheduleRoute.EditForm.onTouchRingKey.name) ?: false
    val isScheduled = arguments?.getBoolean(ScheduleRoute.EditForm.scheduledKey.name) ?: false
    // Hour and minute arrive as strings; a non-numeric value throws NumberFormatException.
    val startHour = arguments?.getString(ScheduleRoute.EditForm.startHourKey.name)?.toInt()
    val startMinute = arguments?.getString(ScheduleRoute.EditForm.startMinuteKey.name)?.toInt()
    // Each character stands for one day; '1' marks the day as selected
    val daysOfWeek = arguments?.getString(ScheduleRoute.EditForm.daysOfWeekKey.name)
        ?.toCharArray()
        ?.map { it == '1' }
    val isOnTouchField = RoutineField.IsOnTouchRing(onTouch)
    val scheduledField = RoutineField.Scheduled(isScheduled)
    // A start time is kept only when both parts exist: "7" and "30" give RoutineStartTime(7, 30),
    // while an hour without a minute adds no start time.
    val startTime : RoutineField.RoutineStartTime? = if (startHour != null && startMinute != null) {
        RoutineField.RoutineStartTime(startHour, startMinute)
    } else null

    val repeat = daysOfWeek?.let { RoutineField.Repeat(it) }
    // listOfNotNull drops the absent start time and repeat, so the map holds between two and four
    // fields.
    val preDeterminedFields = typedMapFromCollection(listOfNotNull<RoutineField>(isOnTouchField, scheduledField, startTime, repeat))
    return EditableParams.Routine.Add(
        type,
        EditPhaseType.KID,
        preDeterminedFields
    )
}
