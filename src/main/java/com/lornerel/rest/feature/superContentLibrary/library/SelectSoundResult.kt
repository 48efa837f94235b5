/*
 * Parcelable result read by SelectSoundContract; soundId is a read-only alias for selectedSoundId.
 */
package com.lornerel.rest.feature.superContentLibrary.library

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectSoundResult(
    val selectedSoundId: Long,
    val stepIndex: Int,
) : Parcelable {

    val soundId get() = selectedSoundId
}
