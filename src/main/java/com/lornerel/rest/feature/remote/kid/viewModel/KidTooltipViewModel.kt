/*
 * Decides which single onboarding tooltip, if any, to show over a kid's routine step cards, and
 * whether a sparkles animation should play. It observes two flows: the device's pending one-time
 * events and the touch-ring routines. Routines are reduced to per-step info (card id, finite
 * duration, scroll index), and both flows are combined, so state and the sparkles flag are
 * recomputed whenever either one emits. Each candidate builder checks that its tooltip's event is
 * pending and that the routine layout fits, and the first non-null result wins. Tapping a
 * tooltip's button or dismissing sparkles clears the matching event through ClearPendingEvent.
 */
package com.lornerel.rest.feature.remote.kid.viewModel

import androidx.lifecycle.ViewModel
import app.common.PlaybackDuration
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.ProductSupport
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import app.routine.KidRoutine
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import app.obvalor.GetTouchRingRoutines
import co.vallenor.util.extensions.combineTwoFlows
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * ViewModel responsible for managing kid control tooltips and the sparkles animation.
 *
 * This ViewModel handles:
 * - Tooltip visibility and content based on one-time pending events
 * - "Sparkles animation" triggers when no other tooltip condition applies
 *
 * ## Tooltip system
 * Manages 5 tooltips (MRB_TOOLTIPS_A through MRB_TOOLTIPS_E) based on kid's routines/steps.
 *
 * ## Animation system
 * - Tooltips reference specific Lottie animations via tooltipResources
 * - "Sparkles animation" is driven by the MRB_SPARKLES_ANIMATION event
 */
class KidTooltipViewModel(
    macAddress: String,
    product: HBProduct,
    private val clearPendingEvent: ClearPendingEvent,
    getTouchRingRoutines: GetTouchRingRoutines,
    getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
) : ViewModel() {
    /**
     * Content displayed in a tooltip bubble with an action button.
     * Contains localized strings, animation reference, and user interaction callback.
     */
    data class KidTooltipContent(
        val title: StringSource,
        val body: StringSource,
        val animation: IconResource,
        val ctaText: StringSource,
        val onClickNext: () -> Unit,
    )

    /**
     * Information needed to display a tooltip for a specific step.
     * Combines step identification, tooltip type, scroll position, and UI content.
     */
    data class KidTooltipState(
        val stepId: KidStepState.StepCardId,
        val tooltipType: PendingOneTimeEvent,
        val scrollIndex: Int,
        val kidTooltipContent: KidTooltipContent,
    )

    /**
     * Lightweight representation of a routine containing its steps.
     */
    private data class TooltipRoutineInfo(
        val steps: List<TooltipStepInfo>
    )

    /**
     * Per-step data a tooltip needs: the card id to anchor on, whether the step's duration is
     * anything other than Infinite, and the list position to scroll to.
     */
    private data class TooltipStepInfo(
        val stepId: KidStepState.StepCardId,
        val isFinite: Boolean,
        val scrollIndex: Int
    )

    /**
     * A flow of one-time events that indicate which Tooltips should be shown.
     */
    private val pendingEvents: Flow<List<PendingOneTimeEvent>> =
        getPendingOneTimeEventsUseCase.observePendingOneTimeEvents(macAddress)

    /**
     * Source for routines below. Any state other than SuccessState becomes a null list, and
     * non-kid or empty routines are dropped before indexing, so scroll positions count only the
     * kept routines. For example, [empty KidRoutine, another routine type, KidRoutine with 2
     * steps] gives one entry whose two steps both have scrollIndex 1.
     */
    private val touchRingRoutines: Flow<GetTouchRingRoutines.TouchRingState> =
        getTouchRingRoutines.invoke()

    /**
     * Kid routines with at least one step; each step's scroll index is its routine's position + 1.
     */
    private val routines: Flow<List<TooltipRoutineInfo>?> = touchRingRoutines.map { state ->
        (state as? GetTouchRingRoutines.TouchRingState.SuccessState)?.routines
            ?.filterIsInstance<KidRoutine>()
            ?.filter { it.steps.isNotEmpty() }
            ?.mapIndexed { r, kidRoutine ->
                TooltipRoutineInfo(
                    kidRoutine.steps.mapIndexed { i, step ->
                        TooltipStepInfo(
                            buildStepCardId(kidRoutine, stepIndex = i),
                            step.duration != PlaybackDuration.Infinite,
                            r + 1,
                        )
                    }
                )
            }
    }

    /**
     * Maps tooltip types to their display resources (animations and body text).
     * Each tooltip type corresponds to an A-E animation.
     */
    data class TooltipResources(
        val bodyResId: Int,
        val animationResId: Int,
    )

    /**
     * Built once at construction; product decides whether each body uses the big-button string.
     * Only A to E have entries, and createTooltipState throws for any other event.
     */
    private val tooltipResources: Map<PendingOneTimeEvent, TooltipResources> = mapOf(
        PendingOneTimeEvent.MRB_TOOLTIPS_A to TooltipResources(
            bodyResId = if (ProductSupport.hasBigButton(product)) R.string.kid_tooltip_a_body_big_button else R.string.kid_tooltip_a_body,
            animationResId = R.raw.kid_tooltip_a
        ), PendingOneTimeEvent.MRB_TOOLTIPS_B to TooltipResources(
            bodyResId = if (ProductSupport.hasBigButton(product)) R.string.kid_tooltip_b_body_big_button else R.string.kid_tooltip_b_body,
            animationResId = R.raw.kid_tooltip_b
        ), PendingOneTimeEvent.MRB_TOOLTIPS_C to TooltipResources(
            bodyResId = if (ProductSupport.hasBigButton(product)) R.string.kid_tooltip_c_body_big_button else R.string.kid_tooltip_c_body,
            animationResId = R.raw.kid_tooltip_c
        ), PendingOneTimeEvent.MRB_TOOLTIPS_D to TooltipResources(
            bodyResId = if (ProductSupport.hasBigButton(product)) R.string.kid_tooltip_d_body_big_button else R.string.kid_tooltip_d_body,
            animationResId = R.raw.kid_tooltip_d
        ), PendingOneTimeEvent.MRB_TOOLTIPS_E to TooltipResources(
            bodyResId = if (ProductSupport.hasBigButton(product)) R.string.kid_tooltip_e_body_big_button else R.string.kid_tooltip_e_body,
            animationResId = R.raw.kid_tooltip_e
        )
    )

    /**
     * Reactive flow that emits the current tooltip to display (or null if none should be shown).
     * Evaluates tooltips in priority order: 1 -> 2 -> 3 -> 4 -> B -> D -> E -> C.
     */
    val state = combineTwoFlows(pendingEvents, routines) { pendingEvents, routines ->
        getFirstApplicableTooltip(pendingEvents, routines)
    }

    /**
     * The "sparkles animation" runs when:
     * 0. MRB_SPARKLES_ANIMATION event is pending
     * 1. No tooltip condition (B, C, D, or E) applies
     */
    val shouldRunMRBSparklesAnimation = combineTwoFlows(pendingEvents, routines) { pendingEvents, routines ->
        if (pendingEvents.contains(PendingOneTimeEvent.MRB_SPARKLES_ANIMATION)) {
            // True only if none of the B, C, D and E conditions hold. The A tooltip is not
            // consulted here, so sparkles can be flagged while A is pending.
            eventToTooltipFunction.values.none { conditionFunction ->
                conditionFunction.invoke(pendingEvents, routines)
            }
        } else false
    }

    /**
     * True only when a first routine exists and has exactly one step; null or empty routines give
     * false.
     */
    private fun isSingleStepFirstRoutine(
        routines: List<TooltipRoutineInfo>?
    ): Boolean =
        routines?.firstOrNull()?.steps?.size == 1

    /**
     * True when the first routine has two or more steps; false for null or empty routines.
     */
    private fun isMultiStepFirstRoutine(
        routines: List<TooltipRoutineInfo>?
    ): Boolean =
        routines?.firstOrNull()?.steps?.size?.let { it > 1 } ?: false

    /**
     * Maps each sequential tooltip to its display condition.
     */
    private val eventToTooltipFunction:
            Map<PendingOneTimeEvent, (List<PendingOneTimeEvent>, List<TooltipRoutineInfo>?) -> Boolean> =
        mapOf(
            PendingOneTimeEvent.MRB_TOOLTIPS_B to ::showTooltipBConditions,
            PendingOneTimeEvent.MRB_TOOLTIPS_C to ::showTooltipCConditions,
            PendingOneTimeEvent.MRB_TOOLTIPS_D to ::showTooltipDConditions,
            PendingOneTimeEvent.MRB_TOOLTIPS_E to ::showTooltipEConditions,
        )

    /**
     * Determines button text for a tooltip. "Next" if any other sequential tooltip should show given routine setup, otherwise "Finish".
     */
    private fun getCtaText(
        currentEvent: PendingOneTimeEvent,
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): StringSource {
        // Uses the broad B to E conditions rather than the position-specific checks of
        // showTooltip2 to showTooltip4, and never consults A. Example: while B is showing, if D is
        // pending and some routine has an infinite step, the button reads Next.
        eventToTooltipFunction.filterKeys { it != currentEvent }.values.forEach {
            if (it.invoke(events, routines)) return StringSource.resource(R.string.next)
        }
        // Reached when no other sequential tooltip's condition holds, so this tooltip is treated
        // as the last one in the sequence.
        return StringSource.resource(R.string.finish)
    }

    /**
     * Finds and returns the first applicable tooltip following the onboarding sequence.
     */
    private fun getFirstApplicableTooltip(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): KidTooltipState? {
        // Order matters. The position-specific builders 1 to 4 anchor on the first or second
        // routine and take precedence, while B, D, E and C are broader fallbacks that search any
        // routine. Because each builder needs its own event pending, clearing one event lets the
        // next candidate win.
        return listOf(
            ::showTooltip1,
            ::showTooltip2,
            ::showTooltip3,
            ::showTooltip4,
            ::showTooltipB,
            ::showTooltipD,
            ::showTooltipE,
            ::showTooltipC,
        ).firstNotNullOfOrNull {
            // Each builder returns null when its event is not pending or the routine layout does
            // not fit.
            it.invoke(events, routines)
        }
    }

    /**
     * Single-step routines get a routine-level card id; multi-step routines get a per-step id that
     * also carries stepIndex.
     */
    private fun buildStepCardId(
        kidRoutine: KidRoutine,
        stepIndex: Int
    ) = if (kidRoutine.steps.size == 1) {
        KidStepState.StepCardId.Routine(
            routineId = kidRoutine.id,
            stepId = kidRoutine.steps.first().id
        )
    } else {
        KidStepState.StepCardId.ZalteLio(
            routineId = kidRoutine.id,
            stepId = kidRoutine.steps[stepIndex].id,
            stepIndex = stepIndex
        )
    }

    /**
     * Creates a tooltip state object with proper scroll positioning and UI content.
     */
    private fun createTooltipState(
        tooltipType: PendingOneTimeEvent,
        stepId: KidStepState.StepCardId,
        scrollIndex: Int,
        ctaText: StringSource
    ): KidTooltipState {
        // Throws for events without resources; every caller in this class passes one of A to E.
        val resources = tooltipResources[tooltipType]
            ?: error("No resources defined for tooltip type: $tooltipType")

        // The title is the same how_it_works string for every tooltip; only body, animation and
        // button text vary.
        return KidTooltipState(
            stepId = stepId,
            tooltipType = tooltipType,
            scrollIndex = scrollIndex,
            kidTooltipContent = KidTooltipContent(
                title = StringSource.resource(R.string.how_it_works),
                body = StringSource.resource(resources.bodyResId),
                animation = IconResource.lottie(LottieCompositionSpec.RawRes(resources.animationResId)),
                ctaText = ctaText,
                onClickNext = {clearEvent(tooltipType)}
            )
        )
    }

    /**
     * Called from each tooltip's onClickNext with that tooltip's own event.
     */
    private fun clearEvent(event: PendingOneTimeEvent) {
        clearPendingEvent.clearEvent(event)
    }

    /**
     * Returns true if the second routine (if it exists) has more than one step. */
    private fun isSecondRoutineMultiStep(routines: List<TooltipRoutineInfo>?): Boolean =
        routines?.getOrNull(1)?.steps?.size?.let { it > 1 } ?: false


    /**
     * Shows A on the first step of the first routine whenever A is pending. The scroll index is
     * fixed at 1, which matches the first routine's position. Returns null when A is not pending
     * or there are no routines.
     */
    private fun showTooltip1(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): KidTooltipState? {
        val event = PendingOneTimeEvent.MRB_TOOLTIPS_A
        return if (events.contains(event)) {
            routines?.firstOrNull()?.steps?.firstOrNull()?.let { firstStep ->
                createTooltipState(event, firstStep.stepId, 1, getCtaText(event, events, routines))
            }
        } else null
    }

    /**
     * Decides whether a tooltip should be shown based on the pending events and kid routines.
     */
    private fun showTooltip2(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): KidTooltipState? {
        // Returns at the first pending B, C or D event, so the result depends only on at least one
        // of them being pending, not on which. If the event chosen from the layout is not itself
        // pending, null is returned without trying the others.
        events.forEach { event ->
            if (event == PendingOneTimeEvent.MRB_TOOLTIPS_B || event == PendingOneTimeEvent.MRB_TOOLTIPS_C || event == PendingOneTimeEvent.MRB_TOOLTIPS_D) {
                return routines?.firstOrNull()?.steps?.firstOrNull()?.let { firstStep ->
                    val showTooltipEvent = when {
                        // Example: a first routine with one finite step gives B, one with a single
                        // infinite step gives D, and one with several steps gives C. The tooltip
                        // always sits on the first routine's first step.
                        isSingleStepFirstRoutine(routines) && firstStep.isFinite -> PendingOneTimeEvent.MRB_TOOLTIPS_B
                        isSingleStepFirstRoutine(routines) && !firstStep.isFinite -> PendingOneTimeEvent.MRB_TOOLTIPS_D
                        isMultiStepFirstRoutine(routines) -> PendingOneTimeEvent.MRB_TOOLTIPS_C
                        else -> null
                    }?.takeIf { events.contains(it) }

                    showTooltipEvent?.let {
                        createTooltipState(
                            it,
                            firstStep.stepId,
                            firstStep.scrollIndex,
                            getCtaText(it, events, routines)
                        )
                    }
                }
            }
        }
        // None of B, C or D is pending.
        return null
    }

    /**
     * Anchors on the first routine's last step (B or D) when that routine has several steps, or on
     * the second routine's first step (E) when the first routine has one step.
     */
    private fun showTooltip3(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): KidTooltipState? {
        // Last step of the first routine
        val lastStep = routines?.firstOrNull()
            ?.steps
            ?.lastOrNull()

        // Null when there is no second routine.
        val secondFirstStep = routines?.getOrNull(1)?.steps?.firstOrNull()

        // Only one event is picked from the layout. If it is not pending the method returns null
        // without trying another; for example, a multi-step first routine ending in a finite step
        // with only D pending gives null.
        val showTooltipEvent = when {
            isMultiStepFirstRoutine(routines) && lastStep?.isFinite == true -> PendingOneTimeEvent.MRB_TOOLTIPS_B
            isMultiStepFirstRoutine(routines) && lastStep?.isFinite != true -> PendingOneTimeEvent.MRB_TOOLTIPS_D
            isSingleStepFirstRoutine(routines) && secondFirstStep != null -> PendingOneTimeEvent.MRB_TOOLTIPS_E
            else -> null
        }?.takeIf { events.contains(it)} ?: return null

        return when(showTooltipEvent) {
            PendingOneTimeEvent.MRB_TOOLTIPS_E -> {
                // MRB_TOOLTIPS_E is shown on the second routine's first step
                secondFirstStep?.let { step ->
                    createTooltipState(showTooltipEvent, step.stepId, step.scrollIndex, getCtaText(showTooltipEvent, events, routines))
                }
            }
            else -> {
                // lastStep is non-null in this branch, since the first routine has several steps.
                lastStep?.let { step ->
                    createTooltipState(showTooltipEvent, step.stepId, step.scrollIndex, getCtaText(showTooltipEvent, events, routines))
                }
            }
        }
    }

    /**
     * Shows MRB_TOOLTIPS_C on the last step of the second routine when the first
     * routine has a single step and the second routine has several.
     */
    private fun showTooltip4(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): KidTooltipState? {
        // isSecondRoutineMultiStep implies a second routine exists, so get(1) below stays in
        // range.
        val showTooltipEvent = PendingOneTimeEvent.MRB_TOOLTIPS_C.takeIf {
            events.contains(it) &&
                    isSingleStepFirstRoutine(routines) &&
                    isSecondRoutineMultiStep(routines)
        } ?: return null

        return routines?.get(1)?.steps?.lastOrNull()?.let {
            createTooltipState(showTooltipEvent, it.stepId, it.scrollIndex, getCtaText(showTooltipEvent, events, routines))
        }
    }

    /**
     * Anchors B on the last step of the first routine, in list order, whose last step is finite.
     */
    private fun showTooltipB(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): KidTooltipState? {
        if (!showTooltipBConditions(events, routines)) return null

        return routines
            ?.firstOrNull { it.steps.lastOrNull()?.isFinite == true }
            ?.steps?.lastOrNull()?.let { lastStep ->
                createTooltipState(
                    PendingOneTimeEvent.MRB_TOOLTIPS_B,
                    lastStep.stepId,
                    lastStep.scrollIndex,
                    getCtaText(PendingOneTimeEvent.MRB_TOOLTIPS_B, events, routines)
                )
            }
    }

    /**
     * Shared by showTooltipB, getCtaText and the sparkles check.
     */
    private fun showTooltipBConditions(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): Boolean {
        return events.contains(PendingOneTimeEvent.MRB_TOOLTIPS_B) &&
                routines?.any { it.steps.lastOrNull()?.isFinite == true } == true
    }

    private fun showTooltipC(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): KidTooltipState? {
        if (!showTooltipCConditions(events, routines)) return null

        // first cannot throw here because the condition guarantees a routine with more than one
        // step; the tooltip goes on the first step of that routine.
        return routines
            ?.first { it.steps.size > 1 }
            ?.steps?.firstOrNull()?.let { lastStep ->
                createTooltipState(
                    PendingOneTimeEvent.MRB_TOOLTIPS_C,
                    lastStep.stepId,
                    lastStep.scrollIndex,
                    getCtaText(PendingOneTimeEvent.MRB_TOOLTIPS_C, events, routines),
                )
            }
    }

    /**
     * True when C is pending and any routine has two or more steps.
     */
    private fun showTooltipCConditions(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): Boolean {
        return events.contains(PendingOneTimeEvent.MRB_TOOLTIPS_C) &&
                (routines?.any { it.steps.size > 1 } ?: false)
    }

    private fun showTooltipD(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): KidTooltipState? {
        if (!showTooltipDConditions(events, routines)) return null

        // Anchors D on the first infinite step found, scanning routines in order and steps within
        // each. When the conditions hold such a step exists, so the trailing null is not reached.
        routines?.forEach { routine ->
            routine.steps.firstOrNull { !it.isFinite }?.let { firstStep ->
                return createTooltipState(
                    PendingOneTimeEvent.MRB_TOOLTIPS_D,
                    firstStep.stepId,
                    firstStep.scrollIndex,
                    getCtaText(PendingOneTimeEvent.MRB_TOOLTIPS_D, events, routines)
                )
            }
        }
        return null
    }

    /**
     * True when D is pending and any step in any routine has an Infinite duration.
     */
    private fun showTooltipDConditions(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): Boolean {
        return events.contains(PendingOneTimeEvent.MRB_TOOLTIPS_D) && routines?.any {
            it.steps.any { step -> !step.isFinite }
        } == true
    }

    /**
     * Anchors E on the second routine's first step.
     */
    private fun showTooltipE(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): KidTooltipState? {
        if (!showTooltipEConditions(events, routines)) return null

        // get(1) is in range because the conditions require at least two routines. The second
        // routine has at least one step, since empty routines were filtered out.
        return routines
            ?.get(1)
            ?.steps?.firstOrNull()?.let { firstSecondStep ->
                createTooltipState(
                    PendingOneTimeEvent.MRB_TOOLTIPS_E,
                    firstSecondStep.stepId,
                    firstSecondStep.scrollIndex,
                    getCtaText(PendingOneTimeEvent.MRB_TOOLTIPS_E, events, routines),
                )
            }
    }

    /**
     * Requires E pending, at least two routines, and a single-step first routine.
     */
    private fun showTooltipEConditions(
        events: List<PendingOneTimeEvent>,
        routines: List<TooltipRoutineInfo>?
    ): Boolean {
        return events.contains(PendingOneTimeEvent.MRB_TOOLTIPS_E) &&
                routines != null &&
                routines.size >= 2 &&
                isSingleStepFirstRoutine(routines)
    }

    /**
     * Clears only the sparkles event; shouldRunMRBSparklesAnimation turns false once the observed
     * pending list no longer contains it.
     */
    fun dismissSparklesAnimation() {
        clearPendingEvent.clearEvent(PendingOneTimeEvent.MRB_SPARKLES_ANIMATION)
    }
}
