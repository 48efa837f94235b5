/*
 * Logs the start of provisioning, then runs the manager's three check steps strictly one after
 * another, each finishing before the next begins.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.device.DeviceLogEvent
import com.lornerel.lib.domain.protocol.shadow.Log

/**
 * Runs the provisioning steps in order.
 */
internal class ProvisioningRunner(
    private val manager: RHBRestoreDeviceManager,
) {
    suspend operator fun invoke() {
        manager.appendStartingFlowLog(
            Log.Category.Provisioning,
            DeviceLogEvent.Provisioning.Start,
        )

        // Nothing is caught, so a failing check stops the later checks from running.
        manager.resumeCheckDeviceDefaults()
        manager.resumeCheckDefaultRoutine()
        manager.resumeCheckClockDefaults()
    }
}
