/*
 * Maps the recovery Wi-Fi, Wi-Fi and registration intent commands to their flow names; any other
 * TXCommand throws IllegalArgumentException.
 */
@file:JvmName("LogFlowNameKt")

package com.lornerel.rest.domain.device

import com.lornerel.lib.domain.device.HBIoTDevice

fun HBIoTDevice.TXCommand.toFlowName(): LogFlowName =
	when (this) {
		HBIoTDevice.TXCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION -> LogFlowName.RecoveryWiFi
		HBIoTDevice.TXCommand.SET_INTENT_WIFI_CONFIGURATION -> LogFlowName.UpdateWiFi
		HBIoTDevice.TXCommand.SET_INTENT_REGISTRATION -> LogFlowName.Registration
		else -> throw IllegalArgumentException("Invalid intent $this")
	}
