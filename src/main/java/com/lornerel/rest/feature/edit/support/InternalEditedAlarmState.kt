package com.lornerel.rest.feature.edit.support

import android.os.Parcelable

import co.vallenor.rest.domain.model.ContentId

import zentanix.RectParceler
import zentanix.ContentIdParceler
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

import kotlinx.datetime.LocalTime
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

// Sound id and start time are written through custom parcelers
@Parcelize
@TypeParceler<ContentId, ContentIdParceler>()
/**
 * Any LocalTime value here, only startTime, is written and read by RectParceler rather than by
 * Parcelize's default handling.
 */
@TypeParceler<LocalTime, RectParceler>()
/**
 * Built and unpacked by the edit support files around it; every field below is saved and restored
 * together.
 */
data class InternalEditedAlarmState(
    val id: Long,
    val name: String,
    val soundEnabled: Boolean,
    val lightEnabled: Boolean,
    val lightInfo: ColorSelectionInfo,
    val brightness: Float,
    val sunriseDurationSeconds: Int,
    val soundId: ContentId,
    val volume: Float,
    val startTime: LocalTime,
    val daysOfWeek: List<Boolean>,
    val alarmSoundDurationSeconds: Int,
    val isDurationBeingEdited: Boolean
) : Parcelable
