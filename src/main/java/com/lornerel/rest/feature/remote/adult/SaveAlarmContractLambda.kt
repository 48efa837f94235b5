/*
 * Builds the extras Bundle for the alarm edit activity from a fixed MAC address and device, plus
 * an alarm id given on each call, which may be null.
 */
package com.lornerel.rest.feature.remote.adult

import android.os.Bundle
import androidx.core.os.bundleOf
import com.lornerel.lib.domain.model.iot.IoTDevice

internal class SaveAlarmContractLambda(
    private val macAddress: String,
    private val iotDevice: IoTDevice
) : (Long?) -> Bundle {
    override fun invoke(alarmId: Long?) = bundleOf(
        "AlarmEditActivity.mac_address" to macAddress,
        "AlarmEditActivity.iot_device" to iotDevice,
        "AlarmEditActivity.alarm_id" to alarmId
    )
}
