/*
 * Turns a flow of millisecond counts into timer strings through TimeTextCollector, with null for
 * zero.
 */
package belrivel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TimerTextFlow(private val flow: Flow<Long>) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(TimeTextCollector(collector))
    }

}
