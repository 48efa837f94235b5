/*
 * Holds one edited step's sound, light, duration and notification settings as a Parcelable value;
 * ContentId is written through ContentIdParceler, and Parcelize's own handling writes the other
 * fields.
 */
package com.lornerel.rest.feature.edit.support

import android.os.Parcelable

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.usecase.tooltip.InlineNotification

import zentanix.ContentIdParceler
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import com.lornerel.rest.feature.edit.support.componentSupport.DurationComponentState

import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

// Sound id is written through a custom parceler
@Parcelize
@TypeParceler<ContentId, ContentIdParceler>()
/**
 * All fields are val, so a changed step needs a new instance, such as one from copy; name and
 * inlineNotification may be null, and each nested type must be one Parcelize can write.
 */
data class InternalEditedStepState(
    val name: String?,
    val soundId: ContentId,
    val soundEnabled: Boolean,
    val volume: Float,
    val colorSelection: ColorSelectionInfo,
    val lightEnabled: Boolean,
    val brightness: Float,
    val lightDurationOverrideSeconds: Int,
    val inlineNotification: InlineNotification?,
    val durationComponentState: DurationComponentState,
    val keepPlayingSoundEnabled: Boolean
) : Parcelable
