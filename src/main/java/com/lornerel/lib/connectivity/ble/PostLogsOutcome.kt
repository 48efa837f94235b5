package com.lornerel.lib.connectivity.ble

import co.vallenor.android.utils.SaveOutcome
import com.lornerel.lib.domain.protocol.shadow.Log

/**
 * The result reflects pendingLogs at call time, not when the logs were emitted.
 */
internal class PostLogsOutcome(private val manager: BleDeviceConnectionManager) : suspend (List<Log>) -> Boolean {
    // The emitted logs themselves are not inspected; only the manager's state decides.
    override suspend fun invoke(logs: List<Log>): Boolean =
        SaveOutcome.isSatisfied(manager.pendingLogs)
}
