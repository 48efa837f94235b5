package com.lornerel.lib.domain.protocol.shadow

import com.lornerel.lib.domain.device.HBIoTDevice

/**
 * The log category of a BLE intent command. Only the three intent-setting commands map to a
 * category. Any other command throws IllegalArgumentException.
 */
fun HBIoTDevice.TXCommand.toCategory(): Log.Category =
    when (this) {
        HBIoTDevice.TXCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION -> Log.Category.RecoveryWifi
        HBIoTDevice.TXCommand.SET_INTENT_WIFI_CONFIGURATION -> Log.Category.UpdateWifi
        HBIoTDevice.TXCommand.SET_INTENT_REGISTRATION -> Log.Category.Registration
        else -> throw IllegalArgumentException("Invalid intent $this")
    }
