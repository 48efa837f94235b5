package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcelable
import co.vallenor.rest.domain.model.ContentId
import zentanix.ContentIdParceler
import zentanix.RectParceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith
import kotlinx.datetime.LocalTime

/**
 * Parcelize writes every property, so each type here must be parcelable or have a parceler;
 * soundId and startTime are written through ContentIdParceler and RectParceler.
 */
@Parcelize
internal data class InternalEditedState(
    val id: Long,
    val colorEnabled: Boolean,
    val colorSelection: ColorSelectionInfo,
    val colorIntensity: Int,
    val soundEnabled: Boolean,
    val soundId: @WriteWith<ContentIdParceler>() ContentId,
    val soundIntensity: Int,
    val scheduledEnabled: Boolean,
    val startTime: @WriteWith<RectParceler>() LocalTime,
    val daysOfWeek: List<Boolean>,
    val bedtimeFavorite: Boolean,
    val followByBedtimeFavorite: Boolean,
    val scheduleIsRequired: Boolean,
    val durationComponentState: DurationComponentState,
    val currentName: String?,
) : Parcelable
