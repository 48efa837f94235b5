/*
 * Translates domain onboarding steps into the tip types used by the onboarding package. The when
 * is an expression with no else branch, so the compiler requires every step to be listed. Any step
 * added to the domain type must therefore be mapped here or explicitly sent to null.
 */
package mapping

import co.vallenor.rest.domain.model.OnboardingStep
import onboarding.OnboardingStep as RestTipType

/**
 * Map [OnboardingStep] to the matching [RestTipType], or null for steps without a tip
 */
fun OnboardingStep.toTipType(): RestTipType? {
    return when (this) {
        // Some target names differ from their source names. For example, RIOT_CHANGE_SOUND becomes
        // the _RING variant and WELCOME_V2 becomes TAP_TO_EDIT.
        OnboardingStep.RIOT_CHANGE_SOUND -> RestTipType.RIOT_CHANGE_SOUND_RING
        OnboardingStep.WELCOME_V2 -> RestTipType.TAP_TO_EDIT
        OnboardingStep.ROUTINE_EDIT_DRAG_AND_DROP -> RestTipType.REORDER_STEP
        // The delete step maps to TOGGLE_STEP, not to a tip named for deletion.
        OnboardingStep.ROUTINE_EDIT_DELETE -> RestTipType.TOGGLE_STEP
        OnboardingStep.CLOCK_SETTINGS -> RestTipType.CLOCK_SETTINGS
        OnboardingStep.NIGHTLIGHT_MODE -> RestTipType.BRIGHTNESS_SLIDER
        OnboardingStep.BEDTIME_ROUTINE -> RestTipType.TIP_START_ROUTINE
        OnboardingStep.MORNING_ROUTINE -> RestTipType.TIP_STOP_ALARM
        OnboardingStep.ADD_SUNSET_TO_ROUTINE -> RestTipType.SUNSET_EDIT_ROUTINE
        OnboardingStep.ADJUST_SUNSET_BRIGHTNESS -> RestTipType.SUNSET_PLAYER
        // From this branch through the hardware onboarding branches, source and target share the
        // same name.
        OnboardingStep.ONBOARDING_ROUTINE_SETUP -> RestTipType.ONBOARDING_ROUTINE_SETUP
        OnboardingStep.ONBOARDING_ROUTINE_SELECT -> RestTipType.ONBOARDING_ROUTINE_SELECT
        OnboardingStep.CHOOSE_ROUTINE -> RestTipType.CHOOSE_ROUTINE
        OnboardingStep.REST_HW_ONBOARDING_START -> RestTipType.REST_HW_ONBOARDING_START
        OnboardingStep.REST_HW_ONBOARDING_END -> RestTipType.REST_HW_ONBOARDING_END
        OnboardingStep.RISE_HW_ONBOARDING_START -> RestTipType.RISE_HW_ONBOARDING_START
        OnboardingStep.RISE_HW_ONBOARDING_END -> RestTipType.RISE_HW_ONBOARDING_END
        // These steps have no tip, so callers get null for them.
        OnboardingStep.RIOT_FAVORITES_OVERVIEW -> null
        OnboardingStep.FULL_PLAYER_OVERVIEW -> null
        OnboardingStep.BEDTIME_REMINDER_ONBOARDING -> null
        OnboardingStep.UNWIND_SWAP_ONBOARDING -> null
        OnboardingStep.UNWIND_SWAP_INTRO_TOOLTIP -> null
    }
}
