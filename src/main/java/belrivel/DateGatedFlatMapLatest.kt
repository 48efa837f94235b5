package belrivel

import com.lornerel.rest.feature.belrivel.TimerCountdown
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import java.util.Date

// Emits null while no date is set; otherwise counts down toward the date and renders the timer text flow.
class DateGatedFlatMapLatest() {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        it: Date?
    ) {
        // A null date emits one null. Consecutive equal ticker values are dropped, so the timer
        // text updates only when the countdown value changes.
        collector.emitAll(
            if (it == null) flowOf(null) else TimerTextFlow(
                flow(TimerCountdown(it))
                    .distinctUntilChanged()
            )
        )
    }
}
