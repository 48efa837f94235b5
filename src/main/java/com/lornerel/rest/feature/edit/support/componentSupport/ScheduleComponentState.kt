package com.lornerel.rest.feature.edit.support.componentSupport

import android.os.Parcelable
import zentanix.RectParceler
import kotlinx.datetime.LocalTime
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

@Parcelize
@TypeParceler<LocalTime, RectParceler>()
/**
 * Parcelable so it can be saved and restored; LocalTime needs RectParceler because it isn't
 * Parcelable itself.
 */
data class ScheduleComponentState(
    val scheduledEnabled: Boolean,
    val expanded: Boolean = false,
    val startTime: LocalTime,
    val repeat: Boolean = false,
    val expandDaysOfWeek: Boolean = false,
    val daysOfWeek: List<Boolean>,
) : Parcelable
