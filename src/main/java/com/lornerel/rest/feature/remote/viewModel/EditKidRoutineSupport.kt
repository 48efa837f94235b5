/*
 * Builds the edit form for a kid routine and drives its saving. On construction it loads the
 * routine through KidRoutineSaveSupport and prefetches every selectable color and sound. Each
 * edited-state emission, together with the premium flag, is rebuilt into form components, and
 * those are combined with the base state into the screen view state. Switch and schedule callbacks
 * write back only through kidRoutineSaveSupport.updateRoutine, so the edited state stays the one
 * source the components come from. Property initializers run in declaration order: later helpers
 * read earlier ones, and the initial load starts from the last init block.
 */
package com.lornerel.rest.feature.remote.viewModel

import androidx.lifecycle.SavedStateHandle
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.contentIdsMatch
import app.ui5.StringSource
import app.ui5.ImageSource2
import app.ui5.withModification
import app.ui5.ConsumableEvent
import app.core.formatTime
import app.util.kotlin.plus
import app.editform.EditFormInLineMessage
import app.editform.EditFormSwitch
import app.editform.EditFormComponentGroup
import app.editform.EditFormItem
import app.device.settings.EditFormScreenViewState
import app.device.settings.DurationComponentSupport
import app.device.settings.IsValidScheduleSupport
import app.device.settings.EditableField
import app.device.settings.isInRoutineWindow
import app.device.settings.SaveActionButton
import app.device.settings.SaveState
import app.analytics.LogPageViewed
import app.analytics.RoutineSavedLogger2
import app.analytics.SeeMoreAnalytics
import app.analytics.ScreenName
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetEditKidRoutineContentChoices
import app.content.usecase.GetEditKidRoutine
import app.routine.KidRoutine
import app.obvalor.CreateDefaultKidRoutineAddedStep
import app.obvalor.CreateOrReplaceObvaLor
import obvalor.validation.CanRemoveFromTouchRing
import obvalor.validation.IsUnderMaxAllowedSteps
import co.vallenor.rest.usecase.obvalor.validation.IsValidSchedule
import app.preview.PreviewStateSupport
import app.paywall.KidStepChoices
import paywall2.GetSubscriberInfo
import paywall3.FentenoPlacementHolder
import paywall3.PlacementType
import app.overlaycolor.ScheduleComponents
import theme.Palette
import prompt.ConfirmationPrompt

import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.edit.kid.KidRoutineSaveSupport
import com.lornerel.rest.feature.remote.viewModel.edit.kid.KidZalteLioManagementSupport

import kotlin.reflect.KClass
import kotlin.reflect.safeCast
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gathers the injected use cases into two helpers, one for loading and saving and one for steps,
 * and adds the touch-ring and schedule rules plus the save validation on top of
 * EditFormStateSupport.
 */
class EditKidRoutineSupport(
    product: Product,
    private val params: EditableParams.Routine,
    fetchSuperContent: FetchSuperContent,
    logPageViewed: LogPageViewed,
    logRoutineSaved: RoutineSavedLogger2,
    createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    savedStateHandle: SavedStateHandle,
    previewStateSupport: PreviewStateSupport,
    private val coroutineScope: CoroutineScope,
    private val getEditKidRoutineContentChoices: GetEditKidRoutineContentChoices,
    getEditKidRoutine: GetEditKidRoutine,
    private val kidRoutineType: KidRoutine.RoutineType,
    logSeeMore: SeeMoreAnalytics,
    createDefaultKidRoutineAddedStep: CreateDefaultKidRoutineAddedStep,
    private val getSubscriberInfo: GetSubscriberInfo,
    isValidSchedule: IsValidSchedule,
    isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
    private val canRemoveFromTouchRing: CanRemoveFromTouchRing,
    fentenoPlacementHolder: FentenoPlacementHolder,
) : EditFormStateSupport(
    logSeeMore,
    product,
    params.editPhaseType,
    params.type
) {

    /**
     * Runs when construction begins. The page view is logged only for an existing routine. The
     * edit-routine placement is requested only when the subscriber has no premium subscription.
     */
    init {
        coroutineScope.launch {

            if (params is EditableParams.Routine.HasRoutineId) {
                logPageViewed(ScreenName.EDIT_SCREEN, product)
            }

            if (!getSubscriberInfo.hasPremiumSubscription()) {
                fentenoPlacementHolder.getPlacementFlow(PlacementType.EditRoutine)
            }
        }
    }

    /**
     * This one instance is passed to both the save support and the step helper, so both read the
     * same duration settings.
     */
    override val durationComponentSupport = DurationComponentSupport(editPhaseType, false, false)

    /**
     * Takes three callbacks. The first shows the routine-in-progress prompt. The second shows the
     * overlapping-steps dialog with a null title, so the default title is not used. The third
     * reports a failed load.
     */
    private val kidRoutineSaveSupport = KidRoutineSaveSupport(
        logRoutineSaved,
        createOrReplaceObvaLor,
        savedStateHandle,
        params,
        coroutineScope,
        getEditKidRoutine,
        kidRoutineType,
        durationComponentSupport,
        saveState,
        fetchSuperContent,
        { support ->
            // Inside the button lambdas `this` is rebound to the button's receiver, so the save
            // support is named here first.
            confirmationMessages.updateConfirmationMessages {
                // Continue and Cancel each remove their own prompt. Only Continue triggers another
                // save.
                add(
                    ConfirmationPrompt(
                        message = StringSource.resource(R.string.routine_in_progress_kid),
                        buttons = listOf(
                            ConfirmationPrompt.ButtonConfig(
                                ConfirmationPrompt.ButtonType.PRIMARY,
                                StringSource.resource(R.string.cta_continue)
                            ) {
                                // The button callback does not suspend, so the retry is launched
                                // in the scope, this time passing true. The prompt is removed
                                // right after the launch, without waiting for the save to finish.
                                coroutineScope.launch { support.saveChanges(true) }
                                confirmationMessages.removePrompt(it)
                            },
                            ConfirmationPrompt.ButtonConfig(
                                ConfirmationPrompt.ButtonType.PRIMARY,
                                StringSource.resource(R.string.cancel)
                            ) {
                                confirmationMessages.removePrompt(it)
                            }
                        ),
                    )
                )
            }
        },
        { showMessageDialogFor(null, StringSource.resource(R.string.overlapping_steps_message)) },
        ::emitFailedInitState
    )

    /**
     * Used both by the step helper and by the inline warning below, so both judge a schedule the
     * same way.
     */
    private val isValidScheduleSupport = IsValidScheduleSupport(isValidSchedule)

    /**
     * The suspend lambda turned into a flow emits once. Eager sharing with a replay of 1 starts
     * the fetch at construction, and later collectors receive the cached choices without fetching
     * again.
     */
    private val contentChoices: SharedFlow<KidStepChoices> = suspend {
        val choices = getEditKidRoutineContentChoices(kidRoutineType)
        KidStepChoices(choices.normalStep, choices.specialStep)
    }.asFlow().shareIn(
        coroutineScope,
        SharingStarted.Eagerly,
        1
    )

    // Prefetches every pickable color and sound so steps can be resolved without another fetch.
    private val contentChoicesFullData: SharedFlow<List<Content2>?> = contentChoices
        .map { choices ->
            withContext(Dispatchers.Default.limitedParallelism(3)) {
                // The union removes ids that appear in both normal-step and special-step choices,
                // so each color is fetched only once. For example, normal {A, B} and special {B,
                // C} give three fetches. limitedParallelism(3) allows at most three fetches to run
                // at the same time.
                val colors = (choices.normalStep.colors.choices.map { it.id } union choices.specialStep.colors.choices.map { it.id })
                    .map { id -> async { fetchSuperContent.fetchContent(id, ColorItem::class) } }
                // Sounds get the same de-duplication. Colors and sounds are then awaited together,
                // and filterNotNull drops every fetch that returned null.
                val sounds = (choices.normalStep.sounds.choices.map { it.id } union choices.specialStep.sounds.choices.map { it.id })
                    .map { id -> async { fetchSuperContent.fetchContent(id, SoundContent2::class) } }
                (colors + sounds).awaitAll().filterNotNull()
            }
        }.shareIn(
            coroutineScope,
            SharingStarted.Eagerly,
            1
        )

    /**
     * In the lookup lambda, first() suspends until the prefetch has emitted. safeCast returns null
     * when the matching item is of a different type, and a null result also falls back to a direct
     * fetch.
     */
    private val stepManagementSupport = KidZalteLioManagementSupport(
        product,
        params,
        // Uses the prefetched content when it matches, otherwise fetches it.
        { contentId: ContentId, type: KClass<out Content2> ->
            type.safeCast(contentChoicesFullData.first()?.firstOrNull { it.contentId.contentIdsMatch(contentId) })
                ?: fetchSuperContent.fetchContent(contentId, type)
        },
        coroutineScope,
        contentChoices,
        colorHolder,
        soundHolder,
        kidRoutineType,
        kidRoutineSaveSupport,
        createDefaultKidRoutineAddedStep,
        confirmationMessages,
        {
            // The consume callback clears the flow only if it still holds this same event. A newer
            // event emitted in the meantime is therefore not wiped out.
            eventFlow.value = ConsumableEvent(ViewEvent.RequestPreview) {
                eventFlow.compareAndSet(this, null)
            }
        },
        isValidScheduleSupport,
        isUnderMaxAllowedSteps,
        durationComponentSupport,
        getSubscriberInfo,
    )

    /**
     * previewingContent() calls into stepManagementSupport, so this property has to stay declared
     * after that helper.
     */
    override val resourceProvider = previewStateSupport.createPreviewState(
        previewingContent(),
        coroutineScope
    )

    private val scheduleComponentFactory = ScheduleComponents()

    /**
     * Emits nothing until the save support has produced a non-null edited state and the premium
     * flag has a value. After that, each change to either one rebuilds the whole component list,
     * which is replayed to late collectors.
     */
    private val editFormComponents: SharedFlow<List<EditFormItem>> = combine(
        kidRoutineSaveSupport.editedState.filterNotNull(),
        getSubscriberInfo.hasPremiumFlow
    ) { state, hasPremium ->
        buildList {
            // The touch-ring switch group always comes first, then the schedule group, then any
            // warnings, then the steps.
            add(
                EditFormComponentGroup(
                    listOf(
                        EditFormSwitch(
                            StringSource.resource(R.string.add_to_touch_ring),
                            state.touchRingEnabled,
                            onChange = { checked ->
                                kidRoutineSaveSupport.updateRoutine { current ->
                                    val routineId = if (current.touchRingEnabled && !checked) {
                                        (params as? EditableParams.Routine.HasRoutineId)?.routineId
                                    } else {
                                        // There is no routine id when the switch is being turned
                                        // on or when a new routine is being added, so the removal
                                        // check below is skipped.
                                        null
                                    }
                                    // An existing routine that cannot leave the touch ring keeps
                                    // its current state, and a dialog explains why.
                                    if (routineId != null && !canRemoveFromTouchRing.isRemovableFromTouchRing(routineId)) {
                                        showAtLeastOneStepDialog()
                                        current
                                    } else {
                                        // Turning the touch ring off forces the schedule on.
                                        // Turning it on leaves the schedule as it was. For
                                        // example, checked=false gives scheduledEnabled=true, so
                                        // this switch never leaves a routine both off the ring and
                                        // unscheduled. It also closes any open editor.
                                        val isScheduleEnabled = !checked || current.scheduleState.scheduledEnabled
                                        current.copy(
                                            scheduleState = current.scheduleState.copy(scheduledEnabled = isScheduleEnabled),
                                            touchRingEnabled = checked,
                                            currentEditedComponent = null
                                        )
                                    }
                                }
                            }
                        )
                    )
                )
            )

            add(
                scheduleComponentFactory.createGroup(
                    isScheduleEditing = state.currentEditedComponent == EditableField.DatePicker,
                    scheduleComponentState = state.scheduleState,
                    startTimeDescription = buildScheduleMessage(state),
                    updateScheduleState = { updateState ->
                        kidRoutineSaveSupport.updateRoutine { current ->
                            val schedule = current.scheduleState.updateState()
                            // Mirrors the switch rule: a schedule that ends up off forces the
                            // touch ring on. For example, scheduledEnabled=false gives true. A
                            // schedule that is on keeps the ring value from the state these
                            // components were built from.
                            current.copy(
                                scheduleState = schedule,
                                touchRingEnabled = !(schedule.scheduledEnabled && !state.touchRingEnabled),
                                currentEditedComponent = when {
                                    // Expanding the days-of-week panel marks the date picker as
                                    // the open editor, and collapsing it clears that. Any other
                                    // schedule change keeps the open editor from the build-time
                                    // state.
                                    schedule.expandDaysOfWeek && !current.scheduleState.expandDaysOfWeek -> EditableField.DatePicker
                                    !schedule.expandDaysOfWeek && current.scheduleState.expandDaysOfWeek -> null
                                    else -> state.currentEditedComponent
                                }
                            )
                        }
                    }
                )
            )

            // Shown whenever IsValidScheduleSupport rejects the state. The form still stays
            // editable.
            if (!isValidScheduleSupport.isValid(state)) {
                add(
                    EditFormInLineMessage(
                        StringSource.resource(R.string.hold_up_looks_like_already_scheduled_at_time),
                        ImageSource2.fromResource(R.drawable.ic_warning_circle, tint = Palette.warning)
                    )
                )
            }

            val schedule = state.scheduleState
            // Warns only when a schedule is on and its start time falls outside the window for
            // this routine type.
            if (schedule.scheduledEnabled && !kidRoutineType.isInRoutineWindow(schedule.startTime)) {
                add(
                    EditFormInLineMessage(
                        StringSource.resource(
                            R.string.hold_up_we_noticed_your_adding_check_time,
                            StringSource.resource(
                                when (kidRoutineType) {
                                    // Used as an expression over all three routine types, so
                                    // adding a type will not compile until it gets a label here.
                                    KidRoutine.RoutineType.FLEX -> R.string.custom
                                    KidRoutine.RoutineType.WAKE -> R.string.time_to_rise
                                    KidRoutine.RoutineType.SLEEP -> R.string.bedtime
                                }
                            ),
                            StringSource.formatTime(state.scheduleState.startTime)
                        ),
                        ImageSource2.fromResource(R.drawable.ic_clock, tint = Palette.info)
                    )
                )
            }

            // The step components go last and receive the premium flag, so they are rebuilt
            // whenever premium status changes.
            addAll(stepManagementSupport.buildStepComponents(state, hasPremium))
        }
    }.shareIn(
        coroutineScope,
        SharingStarted.Eagerly,
        1
    )

    /**
     * loading is always false because this flow emits only after the components exist. The save
     * button is enabled only while savingStatus is None.
     */
    override val actions: Flow<EditFormScreenViewState> = combine(
        this.state,
        editFormComponents
    ) { state, scheduleComponents ->
        EditFormScreenViewState(
            loading = false,
            saving = state.savingStatus,
            appBarTitle = StringSource.resource(R.string.edit),
            product = StringSource.literal(product.officialName),
            clearableMessages = state.alertMessages.clearableMessages,
            prompts = state.alertMessages.prompts,
            components = scheduleComponents,
            navigationEvent = state.navigationEvents,
            saveAction = SaveActionButton(
                state.savingStatus == SaveState.None,
                StringSource.resource(R.string.save),
                ::validateThenSave
            ),
        )
    }

    /**
     * Placed after every property so that the load starts only once all flows and helpers exist. A
     * false result shows the unexpected-error message. The save support was also given the same
     * failure callback.
     */
    init {
        coroutineScope.launch {
            if (!kidRoutineSaveSupport.loadInitialData()) {
                emitFailedInitState()
            }
        }
    }

    /**
     * Forwards to the step helper with the flag set to true, as the color variant below also does.
     */
    override fun applySoundSelection(soundId: ContentId, stepIndex: Int) {
        stepManagementSupport.onSoundChanged(soundId, stepIndex, true)
    }

    override fun applyColorSelection(colorId: ContentId, stepIndex: Int) {
        stepManagementSupport.onStepColorChanged(colorId, stepIndex, true)
    }

    /**
     * Called while resourceProvider is being initialized.
     */
    private fun previewingContent() = stepManagementSupport.previewingContent()

    // Lists the start time of each enabled step, counted from the scheduled time.
    private fun buildScheduleMessage(state: KidRoutineSaveSupport.InternalEditedState): StringSource? {
        // indexOfFirst returns -1 when no step is set to until-I-tap.
        val indefiniteStepIndex = state.steps.indexOfFirst { it.durationComponentState.isUntilITapChecked }
        // An until-I-tap step is accepted only in the last position. For example, with three steps
        // and the flag on index 1, lastIndex is 2, so this is true.
        val hasIndefiniteStepBeforeLast = indefiniteStepIndex >= 0 && indefiniteStepIndex < state.steps.lastIndex
        // No message when scheduling is off or an until-I-tap step comes before the last one. Such
        // a step has no fixed end, so the start times after it cannot be computed.
        if (!(state.scheduleState.scheduledEnabled && !hasIndefiniteStepBeforeLast)) {
            return null
        }
        var startTime = state.scheduleState.startTime
        if (state.steps.any { it.stepEnabled }) {
            return StringSource.join(
                *state.steps.map { step ->
                    if (step.stepEnabled) {
                        // Each enabled step starts where the previous one ended. Starting at 19:00
                        // with a first step of 600 s, that step reads 19:00 and the next one
                        // 19:10. Disabled steps do not move the clock forward.
                        val nextStartTime = startTime.plus(step.durationComponentState.stepDurationSeconds.toDuration(DurationUnit.SECONDS))
                        val message = StringSource.resource(
                            R.string.step_will_start_at_time,
                            step.currentName,
                            StringSource.formatTime(startTime)
                        )
                        startTime = nextStartTime
                        message
                    } else {
                        StringSource.resource(R.string.step_is_disabled, step.currentName)
                    }
                }.toTypedArray()
            )
        }
        // Reached only when every step is disabled. The message shows the scheduled time instead.
        return StringSource.resource(
            R.string.all_steps_are_disabled_and_will_not_start,
            StringSource.formatTime(state.scheduleState.startTime)
        )
    }

    /**
     * Shown when an existing routine would leave the touch ring without any enabled step on it.
     */
    private fun showAtLeastOneStepDialog() {
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    title = StringSource.resource(R.string.hold_up),
                    message = StringSource.resource(R.string.at_least_one_step_on_the_touch_ring_needs_to_stay_enabled),
                    buttons = listOf(
                        ConfirmationPrompt.ButtonConfig(
                            ConfirmationPrompt.ButtonType.PRIMARY,
                            StringSource.resource(R.string.ok)
                        ) {
                            confirmationMessages.removePrompt(it)
                        }
                    ),
                )
            )
        }
    }

    /**
     * Resetting saveState to None re-enables the save button after a failed attempt. The title
     * defaults to the oops text, and passing null shows no title.
     */
    private fun showMessageDialogFor(
        title: StringSource? = StringSource.resource(R.string.oops),
        message: StringSource
    ) {
        saveState.value = SaveState.None

        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    message = message,
                    title = title,
                    buttons = listOf(
                        ConfirmationPrompt.ButtonConfig(
                            ConfirmationPrompt.ButtonType.PRIMARY,
                            StringSource.resource(R.string.ok)
                        ) {
                            confirmationMessages.removePrompt(it)
                        }
                    ),
                )
            )
        }
    }

    /**
     * The routine could not be loaded: the form says so with the unexpected-error message.
     */
    private fun emitFailedInitState() {
        showUnexpectedErrorMessage()
    }

    /**
     * Main.immediate sets Saving right away, which disables the button before validation runs. An
     * existing routine with no edits is marked Success without saving. A routine being added is
     * always validated.
     */
    private fun validateThenSave() {
        coroutineScope.launch(Dispatchers.Main.immediate) {
            saveState.value = SaveState.Saving

            if (params !is EditableParams.Routine.Add && !kidRoutineSaveSupport.isRoutineEdited()) {
                saveState.value = SaveState.Success
                return@launch
            }

            // Validation runs only after the no-edit shortcut, so unchanged routines are never
            // validated.
            val validationErrors = stepManagementSupport.validateAllSteps()

            if (validationErrors.isEmpty()) {
                // The save runs in its own coroutine. From here on, the save support's callbacks
                // handle prompts and failures.
                coroutineScope.launch {
                    kidRoutineSaveSupport.saveChanges()
                }
            } else {
                // Only the first error is shown, and the rest are ignored until the next save
                // attempt.
                when (val error = validationErrors.first()) {
                    KidZalteLioManagementSupport.StepValidationError.OverlappingRoutine -> {
                        showMessageDialogFor(
                            StringSource.resource(R.string.oops_you_cannot_have_2_routines_at_same_time),
                            StringSource.resource(R.string.change_the_time_to_continue_saving)
                        )
                    }

                    KidZalteLioManagementSupport.StepValidationError.DaysRequiredWhenScheduled -> {
                        showMessageDialogFor(
                            message = StringSource.resource(R.string.select_one_day_before_saving),
                        )
                    }

                    KidZalteLioManagementSupport.StepValidationError.EmptyRoutine -> {
                        showMessageDialogFor(
                            StringSource.resource(R.string.this_routine_needs_some_love),
                            StringSource.resource(R.string.lets_add_a_sound_or_light_and_try_again)
                        )
                    }

                    KidZalteLioManagementSupport.StepValidationError.IndefiniteFirstStep -> {
                        showMessageDialogFor(
                            message = StringSource.resource(R.string.indefinite_first_step_validation_message),
                        )
                    }

                    is KidZalteLioManagementSupport.StepValidationError.Custom -> {
                        // Custom errors carry their own message. The shared hold-up title is
                        // changed to sentence casing here.
                        showMessageDialogFor(
                            StringSource.resource(R.string.hold_up).withModification(StringSource.CaseModification.SENTENCE_CASING),
                            error.message
                        )
                    }
                }
            }
        }
    }

}
