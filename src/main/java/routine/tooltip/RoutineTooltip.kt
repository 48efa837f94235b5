/*
 * Maps an onboarding step to the inline tooltip for it on the routine screens, or to null when the
 * step has no tooltip. Each supported step builds an InlineNotificationStep that pairs a
 * RoutineTooltipTarget location with a state carrying resource-backed text. That state's callbacks
 * hand the step back to the caller's onShown and onDismissed handlers.
 */
package routine.tooltip

import co.vallenor.rest.domain.model.OnboardingStep
import com.lornerel.rest.R
import app.ui5.StringSource
import tooltip2.InlineNotificationState
import tooltip2.InlineNotificationStep

/**
 * Only five steps produce a tooltip, and every other OnboardingStep returns null, so callers must
 * handle the empty case.
 */
fun OnboardingStep.createTooltip(
    onShown: (OnboardingStep) -> Unit,
    onDismissed: (OnboardingStep) -> Unit,
): InlineNotificationStep<RoutineTooltipTarget>? {
    val tooltipTargetState = when (this) {
        // The welcome and bedtime steps share the HOME_BEDTIME_ROUTINE target and differ only in
        // text.
        OnboardingStep.WELCOME_V2 -> {
            InlineNotificationStep(
                location = RoutineTooltipTarget.HOME_BEDTIME_ROUTINE,
                state = InlineNotificationState(
                    onShown = { onShown(this) },
                    onDismissed = { onDismissed(this) },
                    text = StringSource.fromResource(R.string.restore_tooltip_welcome)
                )
            )
        }
        OnboardingStep.BEDTIME_ROUTINE -> {
            InlineNotificationStep(
                location = RoutineTooltipTarget.HOME_BEDTIME_ROUTINE,
                state = InlineNotificationState(
                    onShown = { onShown(this) },
                    onDismissed = { onDismissed(this) },
                    text = StringSource.fromResource(R.string.tap_the_top_bedtime)
                )
            )
        }
        // This is the only step anchored to the morning routine target.
        OnboardingStep.MORNING_ROUTINE -> {
            InlineNotificationStep(
                location = RoutineTooltipTarget.HOME_MORNING_ROUTINE,
                state = InlineNotificationState(
                    onShown = { onShown(this) },
                    onDismissed = { onDismissed(this) },
                    text = StringSource.fromResource(R.string.tap_the_top_morning)
                )
            )
        }
        // Both edit steps point at BEDTIME_ROUTINE_EDIT; for example, ROUTINE_EDIT_DELETE yields
        // that target with the delete text.
        OnboardingStep.ROUTINE_EDIT_DRAG_AND_DROP -> {
            InlineNotificationStep(
                location = RoutineTooltipTarget.BEDTIME_ROUTINE_EDIT,
                state = InlineNotificationState(
                    onShown = { onShown(this) },
                    onDismissed = { onDismissed(this) },
                    text = StringSource.fromResource(R.string.restore_tooltip_edit_routine_drag_and_drop)
                )
            )
        }
        OnboardingStep.ROUTINE_EDIT_DELETE -> {
            InlineNotificationStep(
                location = RoutineTooltipTarget.BEDTIME_ROUTINE_EDIT,
                state = InlineNotificationState(
                    onShown = { onShown(this) },
                    onDismissed = { onDismissed(this) },
                    text = StringSource.fromResource(R.string.restore_tooltip_edit_routine_delete)
                )
            )
        }
        else -> null
    }

    return tooltipTargetState
}
