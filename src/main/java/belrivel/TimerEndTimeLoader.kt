/*
 * Loads the timer end date by taking the first value of the view model's headphones state flow.
 */
package belrivel

import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class TimerEndTimeLoader(private val viewModel: BelriVelViewModel) {
    suspend operator fun CoroutineScope.invoke(): Date? = viewModel.getHeadphonesState().first()
}
