/*
 * Formats each millisecond count as timer text and emits it downstream, emitting null for zero.
 */
package belrivel

import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes

class TimeTextCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {

        // Any Number is accepted, while any other value throws on the cast.
        val longVal = (value as Number).toLong()

        // zero means no timer text
        val text = longVal.takeIf { it != 0L }
            ?.let {
                val duration = it.milliseconds

                // Splits the time into hours, leftover minutes and leftover seconds: 3,725,000 ms
                // gives 1 h, 2 min and 5 s.
                val hours = duration.inWholeHours
                val minutes = (duration - hours.hours).inWholeMinutes
                val seconds = ((duration - hours.hours) - minutes.minutes).inWholeSeconds

                // Hours are shown only when nonzero, so 3,725,000 ms prints "01:02:05" and 65,000
                // ms prints "01:05".
                if (hours > 0) {
                    "%02d:%02d:%02d".format(hours, minutes, seconds)
                } else {
                    "%02d:%02d".format(minutes, seconds)
                }

            }

        val msg = text

        collector.emit(msg)
    }

}
