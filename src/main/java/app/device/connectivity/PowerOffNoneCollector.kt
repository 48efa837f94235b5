/*
 * Forwards only TriggerType.NONE values downstream and drops every other trigger type.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.FlowCollector
import app.trigger.TriggerType

class PowerOffNoneCollector(private val downstream: FlowCollector<TriggerType>) :
    FlowCollector<TriggerType> {
    override suspend fun emit(value: TriggerType) {
        if (value == TriggerType.NONE) {
            downstream.emit(value)
        }
    }
}
