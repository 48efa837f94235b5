/*
 * Wraps a trigger-type flow so that each collection passes its values through a
 * PowerOffNoneCollector, which leaves only NONE entries for downstream.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.trigger.TriggerType

class PowerOffNoneFlow(private val source: Flow<TriggerType>) :
    Flow<TriggerType> {
    override suspend fun collect(collector: FlowCollector<TriggerType>) {
        source.collect(PowerOffNoneCollector(collector))
    }
}
