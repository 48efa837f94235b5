/*
 * Bundles a single-step schedule's enabled flag, start time, per-day flags and whether a schedule
 * is required.
 */
package com.lornerel.rest.feature.remote.viewModel

import kotlinx.datetime.LocalTime

internal data class InternalSingleStepScheduleDetails(
    val scheduledEnabled: Boolean,
    val startTime: LocalTime,
    val daysOfWeek: List<Boolean>,
    val scheduleIsRequired: Boolean
)
