/*
 * Parcelable key pairing a routine id with a step's index; Parcelize generates the parcel code.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ZalteLioId(val routineId: Long, val stepIndex: Int) : Parcelable
