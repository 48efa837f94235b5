/*
 * Maps each list of alarms from upstream to whether any alarm has sunrise enabled, by wrapping the
 * downstream collector. An empty list emits false.
 */
package co.vallenor.rest.usecase.content

import app.routine.Alarm
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HasEnabledAlarmMapping(
    private val upstream: Flow<List<Alarm>>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(Collector(collector))
    }

    class Collector(
        private val downstream: FlowCollector<Boolean>
    ) : FlowCollector<List<Alarm>> {

        override suspend fun emit(value: List<Alarm>) {
            downstream.emit(value.any { it.sunriseEnabled })
        }

    }

}
