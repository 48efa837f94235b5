/*
 * A parcelable set of values for saving an alarm to an IoT device: hour, minute, days, color id
 * and sound id.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcelable
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlarmSaveParams(
    val ioTDevice: IoTDevice,
    val hour: Int,
    val minute: Int,
    val days: Int,
    val colorId: Long,
    val soundId: Long
) : Parcelable
