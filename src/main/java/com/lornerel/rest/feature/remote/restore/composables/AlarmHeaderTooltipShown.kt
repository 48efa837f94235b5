/*
 * Tooltip listener that turns a shown tooltip into an OnTooltipShown event carrying the stored
 * onboarding step.
 */
package com.lornerel.rest.feature.remote.restore.composables

import com.lornerel.rest.feature.onboarding.OnboardingStep
import it.sephiroth.android.library.xtooltip.Tooltip

internal class AlarmHeaderTooltipShown(
    private val step: OnboardingStep?,
    private val onEvent: (AlarmSectionEvent) -> Unit,
) : (Tooltip) -> Unit {
    override fun invoke(tooltip: Tooltip) {
        // Nothing is sent when step is null.
        step?.let {
            onEvent(AlarmSectionEvent.OnTooltipShown(step))
        }
    }
}
