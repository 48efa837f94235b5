/*
 * Parcelable input for saving an alarm: a device, hour, minute, a days Int, and color and sound
 * ids.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable

import com.lornerel.rest.domain.model.IoTDeviceParcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AlarmSaveParams(
    val ioTDevice: IoTDeviceParcelable,
    val hour: Int,
    val minute: Int,
    val days: Int,
    val colorId: Long,
    val soundId: Long
) : Parcelable
