package belrivel

import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

internal class CountdownFlow(private val date: Date) {

    // emits the remaining milliseconds once per second until the end date is reached
    val countdown = flow {
        val end = date.time

        while (true) {
            val remaining = end - System.currentTimeMillis()

            // A past end date emits a single 0 and completes.
            if (remaining <= 0) {
                emit(0L)
                return@flow
            }

            // The clock is read again here, so the coercion keeps a late read from going negative.
            emit((end - System.currentTimeMillis()).coerceAtLeast(0))

            delay(1000)
        }
    }

}
