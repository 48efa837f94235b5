/*
 * Closed set of user actions from the bedtime routine section, letting a handler match them
 * exhaustively; internal, so visible only within this module.
 */
package com.lornerel.rest.feature.remote.restore.composables

import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.ui.model.ZalteLio

internal sealed class BedtimeRoutineSectionEvent {
    object OnBedtimeGetStartedClick : BedtimeRoutineSectionEvent()
    object OnBedtimeRoutineEditClick : BedtimeRoutineSectionEvent()
    data class OnBedtimeZalteLioClick(val step: ZalteLio) : BedtimeRoutineSectionEvent()
    /**
     * Tooltip events identify their onboarding step.
     */
    data class OnTooltipShown(val step: OnboardingStep) : BedtimeRoutineSectionEvent()
    data class OnTooltipDismissed(val step: OnboardingStep) : BedtimeRoutineSectionEvent()
}
