package app.routine4

import app.bluetooth.protocol.BluetoothResponse
import app.bluetooth.protocol.Request2
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Sends device commands and exposes their replies as flows; implementations supply only the flow,
 * and single replies are taken from it.
 */
interface CommandFlowSource {
    /**
     * Defaults are no per-item timeout and 15 seconds for the last response. singleResponseCommand
     * keeps only the first item, and first() throws NoSuchElementException if the flow completes
     * empty.
     */
    fun createCommandRequestFlow(
        command: Request2,
        responseItemTimeout: Duration? = null,
        maxTimeoutForLastResponse: Duration? = 15.toDuration(DurationUnit.SECONDS)
    ): Flow<BluetoothResponse>

    /**
     * Suspends for a single response to the given `command`.
     *
     * @param command Command to send to the device.
     * @param responseItemTimeout Optional timeout between items, may be used for multi-part
     *     responses.
     * @param maxTimeoutForLastResponse Timeout to wait until the last response.
     * @return The first BluetoothResponse received for the command.
     */
    suspend fun singleResponseCommand(
        command: Request2,
        responseItemTimeout: Duration? = null,
        maxTimeoutForLastResponse: Duration? = 15.toDuration(DurationUnit.SECONDS)
    ): BluetoothResponse = createCommandRequestFlow(command, responseItemTimeout, maxTimeoutForLastResponse).first()
}
