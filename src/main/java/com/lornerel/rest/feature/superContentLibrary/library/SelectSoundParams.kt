/*
 * Parcelable input that SelectSoundContract hands to argsFactory to build the launch extras.
 */
package com.lornerel.rest.feature.superContentLibrary.library

import android.os.Parcelable
import app.content.library.ContentFilter
import kotlinx.parcelize.Parcelize
import app.library.RoutineAction
import co.vallenor.rest.domain.model.content.EditPhaseType

/**
 * overridingEditPhaseType defaults to null, so a caller that skips it must pass stepIndex by name.
 */
@Parcelize
data class SelectSoundParams(
    val selectedSoundId: Long?, //Should be null if not selected
    val soundLibraryFilter: ContentFilter,
    val selectSoundAction: RoutineAction,
    val overridingEditPhaseType: EditPhaseType? = null,
    val stepIndex: Int,
) : Parcelable
