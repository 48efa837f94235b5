/*
 * Parcelable result holding a single saved flag for an alarm save.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AlarmSaveResult(
    val saved: Boolean
) : Parcelable
