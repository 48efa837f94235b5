package app.routine2

import androidx.lifecycle.ViewModel
import app.common.PlaybackDuration
import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import co.vallenor.util.extensions.combineTwoFlows
import app.routine.KidRoutine
import app.routine.Step2
import app.obvalor.GetTouchRingRoutines
import app.obvalor.GetTouchRingRoutines.TouchRingResult
import app.ui5.ImageSource
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ScreenFlag
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Picks at most one pending tooltip at a time and anchors it to a step card. It also decides
 * whether the sparkles animation may run.
 */
class KidTooltipViewModel(
    macAddress: String,
    private val clearPendingEvent: ClearPendingEvent,
    getTouchRingRoutines: GetTouchRingRoutines,
    getPendingOneTimeEventsUseCase: PendingEventsQuery,
) : ViewModel() {

    private val pendingEvents: Flow<List<ScreenFlag>> = getPendingOneTimeEventsUseCase.observePendingEvents(macAddress).map { it.orEmpty() }

    /**
     * Display conditions of tooltips B-E, used to tell whether another tooltip
     * will follow and whether the sparkles animation may run.
     */
    private val showConditions = mapOf(
        ScreenFlag.MRB_TOOLTIPS_B to ::showTooltipBConditions,
        ScreenFlag.MRB_TOOLTIPS_C to ::showTooltipCConditions,
        ScreenFlag.MRB_TOOLTIPS_D to ::showTooltipDConditions,
        ScreenFlag.MRB_TOOLTIPS_E to ::showTooltipEConditions,
    )

    /**
     * Maps each tooltip type to its pre-extracted string and animation resources.
     */
    private val resourcesByType = mapOf(
        ScreenFlag.MRB_TOOLTIPS_A to TooltipResources(
            bodyResId = R.string.kid_tooltip_a_body,
            animationResId = R.raw.kid_tooltip_a,
        ),
        ScreenFlag.MRB_TOOLTIPS_B to TooltipResources(
            bodyResId = R.string.kid_tooltip_b_body,
            animationResId = R.raw.kid_tooltip_b,
        ),
        ScreenFlag.MRB_TOOLTIPS_C to TooltipResources(
            bodyResId = R.string.kid_tooltip_c_body,
            animationResId = R.raw.kid_tooltip_c,
        ),
        ScreenFlag.MRB_TOOLTIPS_D to TooltipResources(
            bodyResId = R.string.kid_tooltip_d_body,
            animationResId = R.raw.kid_tooltip_d,
        ),
        ScreenFlag.MRB_TOOLTIPS_E to TooltipResources(
            bodyResId = R.string.kid_tooltip_e_body,
            animationResId = R.raw.kid_tooltip_e,
        ),
    )

    private val touchRingRoutines = getTouchRingRoutines()

    private val routinesFlow: Flow<List<TooltipRoutineInfo>?> = touchRingRoutines.map { result: TouchRingResult ->
        // Keeps the kid routines that have steps and records, per step, its card id,
        // whether its duration is finite and the scroll index of its routine.
        val routines = (result as? TouchRingResult.Success)?.routines
        // Routines without steps are dropped before indexing, so scrollIndex counts only the kept
        // routines and starts at 1. For [empty, R1, R2], R1 gets 1 and R2 gets 2.
        routines?.filterIsInstance<KidRoutine>()?.filter { kidRoutine: KidRoutine -> kidRoutine.steps.isNotEmpty() }
            ?.mapIndexed { routineIndex: Int, kidRoutine: KidRoutine ->
                TooltipRoutineInfo(
                    kidRoutine.steps.mapIndexed { stepIndex: Int, kidStep: Step2 ->
                        TooltipStepInfo(
                            stepId = buildStepCardId(kidRoutine, stepIndex),
                            isFinite = kidStep.duration != PlaybackDuration.IndefiniteDuration,
                            scrollIndex = routineIndex + 1,
                        )
                    },
                )
            }
    }

    val state: Flow<KidTooltipState?> = combineTwoFlows<List<ScreenFlag>, List<TooltipRoutineInfo>?, KidTooltipState?>(
        pendingEvents,
        routinesFlow
    ) { events: List<ScreenFlag>, routines: List<TooltipRoutineInfo>? ->
        computeTooltipState(events, routines)
    }

    /**
     * Emits true when MRB_SPARKLES_ANIMATION is pending and none of the tooltips B-E
     * can be shown.
     */
    val shouldRunMRBSparklesAnimation: Flow<Boolean> = combineTwoFlows<List<ScreenFlag>, List<TooltipRoutineInfo>?, Boolean>(
        pendingEvents,
        routinesFlow
    ) { events: List<ScreenFlag>, routines: List<TooltipRoutineInfo>? ->
        events.contains(ScreenFlag.MRB_SPARKLES_ANIMATION) && showConditions.values.none { condition: (List<ScreenFlag>, List<TooltipRoutineInfo>?) -> Boolean ->
            condition.invoke(
                events,
                routines
            )
        }
    }

    fun dismissSparklesAnimation() {
        clearPendingEvent(ScreenFlag.MRB_SPARKLES_ANIMATION)
    }

    private fun hasSingleStep(routines: List<TooltipRoutineInfo>?): Boolean {
        // A null list, an empty list, or a first routine with several steps all give false.
        return routines?.firstOrNull()?.steps?.size == 1
    }

    private fun hasMultipleSteps(routines: List<TooltipRoutineInfo>?): Boolean {
        // Null routines count as zero steps, so the result is false.
        return (routines?.firstOrNull()?.steps?.size ?: 0) > 1
    }

    /**
     * Returns "Next" if another tooltip in the sub-chain will still be visible after
     * the current tooltip is dismissed, "Finish" if the current tooltip is the last one.
     */
    private fun buildCtaText(
        currentType: ScreenFlag,
        events: List<ScreenFlag>,
        routines: List<TooltipRoutineInfo>?,
    ): StringSource {
        // Only B-E have entries in showConditions, so a pending A never makes the label "Next".
        // The check uses the general B-E conditions on the same events and routines, not the
        // positional builders 2-4.
        val hasStillVisibleTooltips = showConditions.filterKeys { tooltipType: ScreenFlag -> tooltipType != currentType }.values
            .any { condition: (List<ScreenFlag>, List<TooltipRoutineInfo>?) -> Boolean ->
                condition.invoke(
                    events,
                    routines
                )
            }
        return if (hasStillVisibleTooltips) StringSource.resource(R.string.next) else StringSource.resource(R.string.finish)
    }

    /**
     * Returns the state of the first tooltip, in the order below, whose builder yields one.
     */
    private fun computeTooltipState(
        events: List<ScreenFlag>,
        routines: List<TooltipRoutineInfo>?,
    ): KidTooltipState? {
        // Order matters because the first builder that returns non-null wins. A pending A hides
        // every other tooltip, and C is tried only after E. Null routines make every builder
        // return null.
        return listOf<(List<ScreenFlag>, List<TooltipRoutineInfo>?) -> KidTooltipState?>(
            this::showTooltip1,
            this::showTooltip2,
            this::showTooltip3,
            this::showTooltip4,
            this::showTooltipB,
            this::showTooltipD,
            this::showTooltipE,
            this::showTooltipC
        ).firstNotNullOfOrNull { builder: (List<ScreenFlag>, List<TooltipRoutineInfo>?) -> KidTooltipState? -> builder.invoke(events, routines) }
    }

    private fun buildStepCardId(routine: KidRoutine, index: Int): KidStepState.StepCardId {
        // The card type depends on the routine's step count, not on the index.
        return if (routine.steps.size == 1) {
            KidStepState.StepCardId.Routine(routine.id, routine.steps.first().id)
        } else {
            // Step numbers in ZalteLio are one-based, so index 2 becomes 3. A single-step
            // routine is addressed as a whole Routine card keyed by its only step.
            KidStepState.StepCardId.ZalteLio(routine.id, routine.steps[index].id, index + 1)
        }
    }

    private fun buildTooltipState(
        type: ScreenFlag,
        stepId: KidStepState.StepCardId,
        scrollIndex: Int,
        ctaText: StringSource,
    ): KidTooltipState {
        // This throws IllegalStateException for a type without resources; only A-E have entries.
        val res = resourcesByType[type]
            ?: error("No resources defined for tooltip type: $type")
        return KidTooltipState(
            stepId = stepId,
            tooltipType = type,
            scrollIndex = scrollIndex,
            kidTooltipContent = KidTooltipContent(
                title = StringSource.resource(R.string.how_it_works),
                body = StringSource.resource(res.bodyResId),
                animation = ImageSource.fromLottie(LottieCompositionSpec.RawRes(res.animationResId)),
                ctaText = ctaText,
                onClickNext = { clearPendingEvent(type) },
            ),
        )
    }

    /**
     * Only this one flag is cleared. The next tooltip is chosen when pendingEvents emits again.
     */
    private fun clearPendingEvent(event: ScreenFlag) {
        this.clearPendingEvent.invoke(event)
    }

    private fun hasSecondRoutineMultipleSteps(routines: List<TooltipRoutineInfo>?): Boolean {
        return (routines?.getOrNull(1)?.steps?.size ?: 0) > 1
    }

    // Tooltip 1: tooltip A on the first step of the first routine.
    private fun showTooltip1(
        events: List<ScreenFlag>,
        routines: List<TooltipRoutineInfo>?,
    ): KidTooltipState? {
        val type = ScreenFlag.MRB_TOOLTIPS_A
        if (!events.contains(type) || routines == null) return null
        val firstStep = routines.firstOrNull()?.steps?.firstOrNull() ?: return null
        // A fixed scroll index of 1 matches the first kept routine, whose scrollIndex is always 0
        // + 1.
        return buildTooltipState(type, firstStep.stepId, 1, buildCtaText(type, events, routines))
    }

    // Tooltip 2: picks the variant (B/C/D) on the first step of the first routine.
    // B: the first routine has one finite step; D: it has one infinite step;
    // C: it has several steps.
    private fun showTooltip2(
        events: List<ScreenFlag>,
        routines: List<TooltipRoutineInfo>?,
    ): KidTooltipState? {
        // This returns early when none of the three variants it can show is pending.
        if (!events.contains(ScreenFlag.MRB_TOOLTIPS_B) &&
            !events.contains(ScreenFlag.MRB_TOOLTIPS_C) && !events.contains(ScreenFlag.MRB_TOOLTIPS_D)
        ) {
            return null
        }
        if (routines == null) return null
        val step = routines.firstOrNull()?.steps?.firstOrNull() ?: return null
        val type = when {
            // Kept routines always have at least one step, so one of the three branches matches
            // for any non-empty list.
            hasSingleStep(routines) && step.isFinite -> ScreenFlag.MRB_TOOLTIPS_B
            hasSingleStep(routines) && !step.isFinite -> ScreenFlag.MRB_TOOLTIPS_D
            hasMultipleSteps(routines) -> ScreenFlag.MRB_TOOLTIPS_C
            else -> null
        }
        // The variant depends only on the first routine's shape. If that exact flag is not
        // pending, this returns null and later builders get their turn. For example, a single
        // finite step with only C pending gives null here.
        val resolvedType = if (type != null && events.contains(type)) type else null
        return if (resolvedType != null) {
            buildTooltipState(resolvedType, step.stepId, step.scrollIndex, buildCtaText(resolvedType, events, routines))
        } else {
            null
        }
    }

    // Tooltip 3: B or D on the last step of a first routine with several steps, or E on the
    // first step of the second routine when the first routine has a single step.
    private fun showTooltip3(
        events: List<ScreenFlag>,
        routines: List<TooltipRoutineInfo>?,
    ): KidTooltipState? {
        // This is read from the first routine's step list.
        val lastRoutineLastStep = routines?.firstOrNull()?.steps?.lastOrNull()
        val lastRoutineLastStepIsFinite = lastRoutineLastStep?.isFinite == true
        val secondRoutineFirstStep = routines?.getOrNull(1)?.steps?.firstOrNull()

        val type = when {
            // When the first routine has several steps, the finiteness of its last step alone
            // decides B versus D.
            hasMultipleSteps(routines) && lastRoutineLastStepIsFinite -> ScreenFlag.MRB_TOOLTIPS_B
            hasMultipleSteps(routines) -> ScreenFlag.MRB_TOOLTIPS_D
            hasSingleStep(routines) && secondRoutineFirstStep != null -> ScreenFlag.MRB_TOOLTIPS_E
            else -> null
        } ?: return null

        // The type is chosen before the events are checked, so when its flag is not pending this
        // returns null instead of trying another type.
        if (!events.contains(type)) return null

        val borrowedStepInfo = if (type == ScreenFlag.MRB_TOOLTIPS_E) secondRoutineFirstStep else lastRoutineLastStep
        if (borrowedStepInfo == null) return null
        return buildTooltipState(
            type = type,
            stepId = borrowedStepInfo.stepId,
            scrollIndex = borrowedStepInfo.scrollIndex,
            ctaText = buildCtaText(type, events, routines),
        )
    }

    // Tooltip 4: tooltip C on the last step of the second routine, when the first routine
    // has one step and the second has several.
    private fun showTooltip4(
        events: List<ScreenFlag>,
        routines: List<TooltipRoutineInfo>?,
    ): KidTooltipState? {
        val type = ScreenFlag.MRB_TOOLTIPS_C
        if (!events.contains(type) || !hasSingleStep(routines) || !hasSecondRoutineMultipleSteps(routines))
            return null
        // get(1) is in range here because hasSecondRoutineMultipleSteps has already confirmed a
        // second routine.
        val borrowedStepInfo = routines?.get(1)?.steps?.lastOrNull() ?: return null
        return buildTooltipState(type, borrowedStepInfo.stepId, borrowedStepInfo.scrollIndex, buildCtaText(type, events, routines))
    }

    // Tooltip B: on the last step of the first routine whose last step is finite.
    private fun showTooltipB(
        events: List<ScreenFlag>,
        routines: List<TooltipRoutineInfo>?,
    ): KidTooltipState? {
        if (!showTooltipBConditions(events, routines)) return null
        // Kept routines always have steps, so once a routine matches, lastOrNull yields its last
        // step.
        val borrowedStepInfo = routines?.firstOrNull { r -> r.steps.lastOrNull()?.isFinite == true }?.steps?.lastOrNull() ?: return null
        val type = ScreenFlag.MRB_TOOLTIPS_B
        return buildTooltipState(
            type = type,
            stepId = borrowedStepInfo.stepId,
            scrollIndex = borrowedStepInfo.scrollIndex,
            ctaText = buildCtaText(type, events, routines),
        )
    }

    private fun showTooltipBConditions(events: List<ScreenFlag>, routines: List<TooltipRoutineInfo>?): Boolean {
        return events.contains(ScreenFlag.MRB_TOOLTIPS_B) &&
            routines != null &&
            routines.any { r -> r.steps.lastOrNull()?.isFinite == true }
    }

    // Tooltip C: on the first step of the first routine with more than one step.
    private fun showTooltipC(
        events: List<ScreenFlag>,
        routines: List<TooltipRoutineInfo>?,
    ): KidTooltipState? {
        if (!showTooltipCConditions(events, routines)) return null
        // first cannot throw, since showTooltipCConditions has confirmed that some routine has
        // more than one step.
        val borrowedStepInfo = routines?.first { r -> r.steps.size > 1 }?.steps?.firstOrNull() ?: return null
        val type = ScreenFlag.MRB_TOOLTIPS_C
        return buildTooltipState(
            type = type,
            stepId = borrowedStepInfo.stepId,
            scrollIndex = borrowedStepInfo.scrollIndex,
            ctaText = buildCtaText(type, events, routines),
        )
    }

    private fun showTooltipCConditions(events: List<ScreenFlag>, routines: List<TooltipRoutineInfo>?): Boolean {
        return events.contains(ScreenFlag.MRB_TOOLTIPS_C) &&
            routines != null &&
            routines.any { r -> r.steps.size > 1 }
    }

    // Tooltip D: on the first infinite step of the first routine that has one.
    private fun showTooltipD(
        events: List<ScreenFlag>,
        routines: List<TooltipRoutineInfo>?,
    ): KidTooltipState? {
        if (!showTooltipDConditions(events, routines)) return null
        // showTooltipDConditions requires an infinite step in some routine, so the loop returns
        // before reaching the trailing null.
        for (routine in (routines ?: return null)) {
            val borrowedStepInfo = routine.steps.firstOrNull { it: TooltipStepInfo -> !it.isFinite } ?: continue
            val type = ScreenFlag.MRB_TOOLTIPS_D
            return buildTooltipState(
                type = type,
                stepId = borrowedStepInfo.stepId,
                scrollIndex = borrowedStepInfo.scrollIndex,
                ctaText = buildCtaText(type, events, routines),
            )
        }
        return null
    }

    private fun showTooltipDConditions(events: List<ScreenFlag>, routines: List<TooltipRoutineInfo>?): Boolean {
        return events.contains(ScreenFlag.MRB_TOOLTIPS_D) &&
            routines != null && routines.any { r ->
            r.steps.any { !it.isFinite }
        }
    }

    // Tooltip E: on the first step of the second routine, when at least two routines
    // exist and the first has one step.
    private fun showTooltipE(
        events: List<ScreenFlag>,
        routines: List<TooltipRoutineInfo>?,
    ): KidTooltipState? {
        if (!showTooltipEConditions(events, routines)) return null
        // get(1) is in range because showTooltipEConditions requires at least two routines.
        val borrowedStepInfo = routines?.get(1)?.steps?.firstOrNull() ?: return null
        val type = ScreenFlag.MRB_TOOLTIPS_E
        return buildTooltipState(
            type = type,
            stepId = borrowedStepInfo.stepId,
            scrollIndex = borrowedStepInfo.scrollIndex,
            ctaText = buildCtaText(type, events, routines),
        )
    }

    /**
     * The second routine's steps are not inspected because every kept routine has at least one.
     */
    private fun showTooltipEConditions(events: List<ScreenFlag>, routines: List<TooltipRoutineInfo>?): Boolean {
        return events.contains(ScreenFlag.MRB_TOOLTIPS_E) &&
            routines != null &&
            routines.size >= 2 &&
            routines.firstOrNull()?.steps?.size == 1
    }

    // ── Data classes ──────────────────────────────────────────────────────────

    /** Routine-level metadata used to determine which tooltip conditions are satisfied */
    private data class TooltipRoutineInfo(
        val steps: List<TooltipStepInfo>,
    )

    /** Step-level metadata for tooltip positioning and conditions */
    private data class TooltipStepInfo(
        val stepId: KidStepState.StepCardId,
        val isFinite: Boolean,
        val scrollIndex: Int,
    )

    /**
     * The active tooltip to display, or null if none should be shown.
     * KidTooltipContent is always non-null in non-null tooltip state.
     *
     * @param stepId          ID of the step whose card this tooltip is anchored to.
     * @param tooltipType     The specific [ScreenFlag] tooltip type currently active.
     * @param scrollIndex     List position of the routine that holds the anchored step.
     * @param kidTooltipContent Content for rendering the tooltip.
     */
    data class KidTooltipState(
        val stepId: KidStepState.StepCardId,
        val tooltipType: ScreenFlag,
        val scrollIndex: Int,
        val kidTooltipContent: KidTooltipContent,
    )

    /**
     * Content shown in a kid tooltip.
     *
     * @param title       Tooltip header text.
     * @param body        Description / step text shown below the header.
     * @param animation   Lottie animation rendered alongside the text.
     * @param ctaText     CTA button label — either "Next" (more tooltips follow) or "Finish"
     *                    (last tooltip of the sub-chain).
     * @param onClickNext Called when the user taps CTA — clears the current tooltip's event flag.
     */
    data class KidTooltipContent(
        val title: StringSource,
        val body: StringSource,
        val animation: ImageSource,
        val ctaText: StringSource,
        val onClickNext: () -> Unit,
    )

    /** Pre-extracted resource IDs for each tooltip's static content. */
    data class TooltipResources(
        val bodyResId: Int,
        val animationResId: Int,
    )
}
