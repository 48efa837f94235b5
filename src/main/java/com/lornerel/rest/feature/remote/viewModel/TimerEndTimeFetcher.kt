/*
 * Suspends for the first timer end time emitted; an empty flow makes first() throw.
 */
package com.lornerel.rest.feature.remote.viewModel

import java.util.Date
import kotlinx.coroutines.flow.first

internal val timerEndTimeFetcher: suspend FullPlayerViewModel.() -> Date? = {
    timerEndTimeFlow.first()
}
