/*
 * Tooltip listener that reports OnTooltipDismissed for the stored onboarding step and ignores the
 * Tooltip argument it receives.
 */
package com.lornerel.rest.feature.remote.restore.composables

import com.lornerel.rest.feature.onboarding.OnboardingStep
import it.sephiroth.android.library.xtooltip.Tooltip

internal class AlarmHeaderTooltipDismissed(
    private val step: OnboardingStep?,
    private val onEvent: (AlarmSectionEvent) -> Unit,
) : (Tooltip) -> Unit {
    override fun invoke(tooltip: Tooltip) {
        // A null step sends no event at all.
        step?.let {
            onEvent(AlarmSectionEvent.OnTooltipDismissed(step))
        }
    }
}
