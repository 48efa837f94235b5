/*
 * Sends a forget command for one headphone MAC address and reduces the outcome to a Boolean. The
 * call runs under the connection-scoped TimedExecutor, and the FlowExecutor wraps it under the
 * Headphones category with the HeadphonesForget flow name.
 */
package headphones

import app.bluetooth.protocol.ForgetCommand
import app.bluetooth.protocol.ReplyResponse
import app.device3.FlowExecutor
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine4.AnalyticsEvent.HeadphonesForget
import app.routine4.CommandFlowSource
import app.tracking.AnalyticsEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

public class ForgetHeadphones(
    private val commandSender: CommandFlowSource,
    private val wrapWithLogFlow: FlowExecutor,
    private val withLockByConnectionScope: TimedExecutor,
) {
    /**
     * Failures that get past rethrowIfError and are not real cancellations are logged at debug
     * level and yield false.
     */
    public suspend fun forget(macAddress: String): Boolean = withLockByConnectionScope.runSuspend {
        runCatching {
            wrapWithLogFlow.executeSuspend(
                category = AnalyticsEvent.EventCategory.Headphones,
                flowName = HeadphonesForget,
            ) {
                // first() takes only the first response, so a non-ReplyResponse or an unsuccessful
                // reply gives false without waiting; an empty flow makes first() throw, which also
                // ends as false.
                commandSender.createCommandRequestFlow(
                    command = ForgetCommand(
                        macAddress = macAddress,
                    ),
                ).map { it is ReplyResponse && it.success }.first()
            }
        }.rethrowIfError().onFailure { error ->
            // Real cancellations must propagate instead of being treated as a failed command
            if (error.isRealCancellation()) throw error
        }.onFailure { error ->
            LoggerHolder.instance.logDebug(error) { "Unable to forget headphones for $macAddress" }
        }.getOrDefault(false)
    }
}
