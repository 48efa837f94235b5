/*
 * Holds one step's edited name, sound, light and duration settings as an immutable value that
 * Parcelize can write to a Parcel and restore.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcelable
import co.vallenor.rest.usecase.tooltip.InlineNotification
import kotlinx.parcelize.Parcelize

/**
 * The generated Parcel code writes each property, so ColorSelectionInfo, InlineNotification and
 * DurationComponentState must be parcelable too.
 */
@Parcelize
internal data class InternalEditedStepState(
    val name: String?,
    val soundId: Long,
    val soundEnabled: Boolean,
    val volume: Int,
    val colorSelection: ColorSelectionInfo,
    val lightEnabled: Boolean,
    val brightness: Int,
    val lightDurationOverrideSeconds: Int,
    val inlineNotification: InlineNotification?,
    val durationComponentState: DurationComponentState,
) : Parcelable
