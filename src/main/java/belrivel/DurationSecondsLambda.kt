package belrivel

import kotlin.time.Duration

// Starts the timer with the chosen duration, in whole seconds.
private class DurationSecondsLambda(
    private val viewModel: BelriVelViewModel,
) : (Duration) -> Unit {
    override fun invoke(duration: Duration) {
        // Whole seconds truncate the fraction, so 90.7 s starts a 90 s timer.
        val seconds = duration.inWholeSeconds

        viewModel.startTimer(
            duration = seconds.toInt(),
        )
    }
}
