/*
 * Forwards each invocation to the bedtime view model's reminder-saved dismissal handler.
 */
package app.moments.ui

import feature.peltaRa.BedtimeOnboardingViewModel

private class PublishAction(
    private val viewModel: BedtimeOnboardingViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onReminderSavedDismissed()
    }
}
