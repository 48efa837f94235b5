package com.lornerel.rest.feature.quizV2

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Sealed so code reading a picker result must handle both a chosen option and a skip.
 */
sealed class PickerResult : Parcelable {
    /**
     * Result representing that a selection was provided.
     * [id] is the unique id of the chosen content option.
     */
    @Parcelize
    data class SelectedContent(val id: Long) : PickerResult()

    /**
     * Result representing that the selection step was intentionally skipped
     */
    @Parcelize
    object Skip : PickerResult()
}
