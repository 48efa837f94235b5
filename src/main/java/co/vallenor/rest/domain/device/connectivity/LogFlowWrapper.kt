package co.vallenor.rest.domain.device.connectivity

import co.vallenor.rest.domain.device.DeviceLogFlowName
import com.lornerel.lib.domain.protocol.shadow.Log

/**
 * Runs a device flow between a start log/trace and its success or error log/trace, returning the
 * block's value or rethrowing its failure.
 */
interface LogFlowWrapper {
    suspend fun <R> wrap(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        logLevel: Log.Level = Log.Level.INFO,
        step: String? = null,
        alreadyStarted: Boolean = false,
        block: suspend () -> R,
    ): R

    suspend fun <R> logFlow(category: Log.Category, flowName: DeviceLogFlowName, block: suspend () -> R): R =
        wrap(category, flowName, block = block)

    suspend operator fun <R> invoke(category: Log.Category, name: DeviceLogFlowName, block: suspend () -> R): R =
        wrap(category, name, block = block)
}
