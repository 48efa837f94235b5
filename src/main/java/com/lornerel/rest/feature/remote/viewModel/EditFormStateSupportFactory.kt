/*
 * Builds the edit-form state holder for one edit screen, choosing its type from the EditableParams
 * given at construction and resolving each collaborator from a Koin scope. createStateSupport is
 * the only public entry: routine-level params are dispatched by EditStepType in
 * createRoutineStateSupport, and step-level params by EditPhaseType in createStepSupport. Routine
 * params of the bedtime or morning step type are rewritten as Step.Add params and sent back
 * through createStepSupport, so both paths can end in an EditZalteLioSupport. The caller's
 * SavedStateHandle and CoroutineScope are handed unchanged to whichever support is built, and each
 * call constructs a new support object.
 */
package com.lornerel.rest.feature.remote.viewModel

import androidx.lifecycle.SavedStateHandle
import app.content.usecase.GetEditMorningZalteLioContentChoices
import app.content.usecase.GetEditSleepStep
import app.content.usecase.GetEditUnwindContentChoices
import app.content.usecase.GetEditUnwindStep
import app.content.usecase.GetMorningZalteLioForEdit
import app.content.usecase.SleepContentChoices
import app.device.settings.EditStepType
import app.routine.KidRoutine
import app.routine.Phase
import app.routine4.IoTDevice
import co.vallenor.rest.domain.model.content.EditPhaseType
import kotlinx.coroutines.CoroutineScope
import org.koin.core.scope.Scope
import util.typemap.TypeKeyedMap
import util.typemap.emptyTypedMap

/**
 * Holds the Koin scope that every dependency is looked up from by type, and the params that alone
 * decide which support is built; both are fixed for the factory's lifetime.
 */
class EditFormStateSupportFactory(
    private val scope: Scope,
    private val editableParams: EditableParams,
) {
    /**
     * Turns a routine-level bedtime step request into a step Add request. Only the Routine.Edit
     * variant carries the routine id and step index this needs, so any other variant makes require
     * throw IllegalArgumentException with the message naming the Edit type.
     */
    private fun createBedtimeStepAdd(
        editableParams: EditableParams.Routine,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle
    ): EditZalteLioSupport {
        require(editableParams is EditableParams.Routine.Edit) {
            "Required value not of type ${EditableParams.Routine.Edit::class.simpleName}."
        }
        val routineId = editableParams.routineId
        // A null stepIndex throws IllegalArgumentException from requireNotNull before any support
        // is built.
        val stepIndex = requireNotNull(editableParams.stepIndex).toInt()
        // Only UNWIND keeps its own phase; every other phase falls to SLEEP. For example,
        // editPhaseType MORNING_ROUTINE with a BEDTIME_ROUTINE_STEP type becomes
        // Step.Add(stepIndex, routineId, SLEEP, BEDTIME_ROUTINE_STEP) and ends in
        // createSleepStepState.
        return when (editableParams.editPhaseType) {
            EditPhaseType.UNWIND -> createStepSupport(
                EditableParams.Step.Add(
                    stepIndex,
                    routineId,
                    EditPhaseType.UNWIND,
                    EditStepType.BEDTIME_ROUTINE_STEP
                ), viewModelScope, savedStateHandle
            )

            else -> createStepSupport(
                EditableParams.Step.Add(
                    stepIndex,
                    routineId,
                    EditPhaseType.SLEEP,
                    EditStepType.BEDTIME_ROUTINE_STEP
                ), viewModelScope, savedStateHandle
            )
        }
    }

    /**
     * Same precondition as the bedtime variant, but the phase is forced to MORNING_ROUTINE
     * whatever the incoming editPhaseType is, so createStepSupport always routes this request to
     * createMorningStepState.
     */
    private fun createMorningStepAdd(
        editableParams: EditableParams.Routine,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle
    ): EditZalteLioSupport {
        require(editableParams is EditableParams.Routine.Edit) {
            "Required value not of type ${EditableParams.Routine.Edit::class.simpleName}."
        }
        return createStepSupport(
            editableParams = EditableParams.Step.Add(
                stepIndex = requireNotNull(editableParams.stepIndex).toInt(),
                routineId = editableParams.routineId,
                editPhaseType = EditPhaseType.MORNING_ROUTINE,
                type = EditStepType.MORNING_ROUTINE_STEP
            ),
            viewModelScope,
            savedStateHandle
        )
    }

    /**
     * routineId is passed on as alarmId and is null when the routine params are not the Edit
     * variant. The device MAC address is read from the scoped IoTDevice at construction time, so
     * an IoTDevice must be resolvable in the scope.
     */
    private fun createAlarmSupport(
        routineId: Long?,
        editPhaseType: EditPhaseType,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle
    ): EditAlarmScreenSetViewModel = EditAlarmScreenSetViewModel(
        product = scope.get(),
        editPhaseType = editPhaseType,
        macAddress = scope.get<IoTDevice>().macAddress,
        alarmId = routineId,
        getEditSunriseAlarm = scope.get(),
        fetchSuperContent = scope.get(),
        amplify = scope.get(),
        logRoutineSaved = scope.get(),
        createOrReplaceObvaLor = scope.get(),
        savedStateHandle = savedStateHandle,
        previewStateSupport = scope.get(),
        coroutineScope = viewModelScope,
        getEditAlarmContentChoices = scope.get(),
        deleteObvaLorUseCase = scope.get(),
        logRoutineDeleted = scope.get(),
        logSeeMore = scope.get(),
    )

    /**
     * Builds the beacon editor; requestedInitialValues comes from preDeterminedFields, or an empty
     * map when those are null.
     */
    private fun createBeaconSupport(
        routineId: Long?,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle,
        requestedInitialValues: TypeKeyedMap<RoutineField>,
        editPhaseType: EditPhaseType,
        type: EditStepType
    ): EditBeaconViewModel {
        // Translates the step type into the Phase the beacon view model expects. Only BED_BEACON
        // and WAKE_BEACON reach this from createRoutineStateSupport; any other type throws
        // IllegalStateException.
        val phase = when (type) {
            EditStepType.BED_BEACON -> Phase.BEDTIME
            EditStepType.WAKE_BEACON -> Phase.WAKE
            else -> error("Impossible type")
        }
        return EditBeaconViewModel(
            product = scope.get(),
            routineId = routineId,
            requestedInitialValues = requestedInitialValues,
            editPhaseType = editPhaseType,
            beaconType = phase,
            fetchSuperContent = scope.get(),
            getContentCategory = scope.get(),
            amplify = scope.get(),
            logRoutineSaved = scope.get(),
            createOrReplaceObvaLor = scope.get(),
            savedStateHandle = savedStateHandle,
            previewStateSupport = scope.get(),
            coroutineScope = viewModelScope,
            getEditBeaconContentChoices = scope.get(),
            getEditBeacon = scope.get(),
            logSeeMore = scope.get(),
        )
    }

    /**
     * Unlike the alarm and beacon builders, the cue support receives the whole params object
     * rather than an extracted routine id, so it reads what it needs itself.
     */
    private fun createCueSupport(
        editableParams: EditableParams.Routine,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle
    ): EditCueSupport = EditCueSupport(
        product = scope.get(),
        fetchSuperContent = scope.get(),
        previewStateSupport = scope.get(),
        logSeeMore = scope.get(),
        getCueContentChoices = scope.get(),
        getCueRoutine = scope.get(),
        logRoutineDeleted = scope.get(),
        amplify = scope.get(),
        createOrReplaceObvaLor = scope.get(),
        logRoutineSaved = scope.get(),
        deleteObvaLorUseCase = scope.get(),
        coroutineScope = viewModelScope,
        savedStateHandle = savedStateHandle,
        params = editableParams,
    )

    /**
     * Shared by the FLEX, WAKE and SLEEP step types; the three calls differ only in the
     * KidRoutine.RoutineType passed in.
     */
    private fun createRoutineSupport(
        editableParams: EditableParams.Routine,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle,
        type: KidRoutine.RoutineType
    ): EditKidRoutineSupport = EditKidRoutineSupport(
        product = scope.get(),
        params = editableParams,
        fetchSuperContent = scope.get(),
        logPageViewed = scope.get(),
        logRoutineSaved = scope.get(),
        createOrReplaceObvaLor = scope.get(),
        savedStateHandle = savedStateHandle,
        previewStateSupport = scope.get(),
        coroutineScope = viewModelScope,
        getEditKidRoutineContentChoices = scope.get(),
        getEditKidRoutine = scope.get(),
        kidRoutineType = type,
        logSeeMore = scope.get(),
        createDefaultKidRoutineAddedStep = scope.get(),
        getSubscriberInfo = scope.get(),
        isValidSchedule = scope.get(),
        isUnderMaxAllowedSteps = scope.get(),
        canRemoveFromTouchRing = scope.get(),
        fentenoPlacementHolder = scope.get()
    )

    /**
     * Routine-level dispatch: picks a builder from the params' EditStepType.
     */
    private fun createRoutineStateSupport(
        editableParams: EditableParams.Routine,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle
    ): EditFormStateSupport {
        val type = editableParams.type
        // The id is non-null only for the Edit variant; any other Routine variant yields null,
        // which the alarm, beacon and program builders receive as their routine id.
        val routineId = (editableParams as? EditableParams.Routine.Edit)?.routineId
        // The when is an expression with no else branch, so a new EditStepType value will not
        // compile until a branch is added here.
        return when (type) {
            EditStepType.ALARM -> createAlarmSupport(
                routineId = routineId,
                editPhaseType = editableParams.editPhaseType,
                viewModelScope = viewModelScope,
                savedStateHandle = savedStateHandle
            )

            EditStepType.CUE -> createCueSupport(
                editableParams = editableParams,
                viewModelScope = viewModelScope,
                savedStateHandle = savedStateHandle
            )

            // Bedtime and morning steps are rerouted to step-level editing; both throw unless the
            // params are Routine.Edit with a non-null stepIndex.
            EditStepType.BEDTIME_ROUTINE_STEP -> createBedtimeStepAdd(
                editableParams,
                viewModelScope,
                savedStateHandle
            )

            EditStepType.MORNING_ROUTINE_STEP -> createMorningStepAdd(
                editableParams,
                viewModelScope,
                savedStateHandle,
            )

            // Both beacon types share one builder; the raw type is passed on so
            // createBeaconSupport can map it to a Phase.
            EditStepType.BED_BEACON,
            EditStepType.WAKE_BEACON -> {
                createBeaconSupport(
                    routineId = routineId,
                    viewModelScope = viewModelScope,
                    savedStateHandle = savedStateHandle,
                    requestedInitialValues = editableParams.preDeterminedFields
                        ?: emptyTypedMap(),
                    editPhaseType = editableParams.editPhaseType,
                    type = type
                )
            }

            // FLEX, WAKE and SLEEP all open the kid routine editor, each with its matching routine
            // type.
            EditStepType.FLEX -> {
                createRoutineSupport(
                    editableParams,
                    viewModelScope,
                    savedStateHandle,
                    KidRoutine.RoutineType.FLEX
                )
            }

            EditStepType.WAKE -> {
                createRoutineSupport(
                    editableParams,
                    viewModelScope,
                    savedStateHandle,
                    KidRoutine.RoutineType.WAKE
                )
            }

            EditStepType.SLEEP -> {
                createRoutineSupport(
                    editableParams,
                    viewModelScope,
                    savedStateHandle,
                    KidRoutine.RoutineType.SLEEP
                )
            }

            // PROGRAM and FAVORITE share the single-step routine editor; the step type itself is
            // not passed, only editPhaseType tells them apart.
            EditStepType.PROGRAM,
            EditStepType.FAVORITE -> {
                createProgramSupport(
                    routineId = routineId,
                    viewModelScope = viewModelScope,
                    savedStateHandle = savedStateHandle,
                    editPhaseType = editableParams.editPhaseType,
                    requestedInitialValues = editableParams.preDeterminedFields
                        ?: emptyTypedMap(),
                )
            }
        }
    }

    /**
     * Step-level dispatch by EditPhaseType. Steps arrive here either directly from
     * createStateSupport or as Step.Add params built by the bedtime and morning rewrites.
     */
    @Suppress("LongMethod")
    private fun createStepSupport(
        editableParams: EditableParams.Step,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle
    ): EditZalteLioSupport = when (editableParams.editPhaseType) {
        // Sleep, unwind and morning steps each get an EditZalteLioSupport, differing only in the
        // content-choice and initial-step lambdas.
        EditPhaseType.SLEEP -> {
            createSleepStepState(
                params = editableParams,
                viewModelScope = viewModelScope,
                savedStateHandle = savedStateHandle
            )
        }

        EditPhaseType.UNWIND -> {
            createUnwindStepState(
                params = editableParams,
                viewModelScope = viewModelScope,
                savedStateHandle = savedStateHandle
            )
        }

        EditPhaseType.MORNING_ROUTINE -> {
            createMorningStepState(
                params = editableParams,
                viewModelScope,
                savedStateHandle
            )
        }

        // Every remaining phase throws IllegalStateException naming the phase, e.g. "CUE step
        // editing is not supported". The routine rewrites only produce SLEEP, UNWIND or
        // MORNING_ROUTINE, so this branch is reached only by Step params passed in directly.
        EditPhaseType.CUE,
        EditPhaseType.PROGRAM,
        EditPhaseType.ALARM,
        EditPhaseType.WAKE_BEACON,
        EditPhaseType.BED_BEACON,
        EditPhaseType.FAVORITE,
        EditPhaseType.KID -> {
            error("${editableParams.editPhaseType} step editing is not supported")
        }
    }

    /**
     * Builds the single-step editor used for PROGRAM and FAVORITE; a null routineId comes from
     * non-Edit routine params.
     */
    private fun createProgramSupport(
        routineId: Long?,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle,
        editPhaseType: EditPhaseType,
        requestedInitialValues: TypeKeyedMap<RoutineField>,
    ): EditSingleStepRoutineSupport {
        return EditSingleStepRoutineSupport(
            product = scope.get(),
            routineId = routineId,
            editPhaseType = editPhaseType,
            fetchSuperContent = scope.get(),
            getContentCategory = scope.get(),
            amplify = scope.get(),
            logRoutineSaved = scope.get(),
            createOrReplaceObvaLor = scope.get(),
            savedStateHandle = savedStateHandle,
            previewStateSupport = scope.get(),
            coroutineScope = viewModelScope,
            getEditSingleStepRoutineContentChoices = scope.get(),
            getEditSingleStepRoutine = scope.get(),
            logSeeMore = scope.get(),
            requestedInitialValues = requestedInitialValues
        )
    }

    /**
     * Builds the morning step editor; its lambdas feed content choices and the step being edited
     * into EditZalteLioSupport.
     */
    private fun createMorningStepState(
        params: EditableParams.Step,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle
    ): EditZalteLioSupport {
        // Both use cases are resolved once here and captured by the lambdas below, so later lambda
        // calls reuse these instances rather than resolving from the scope again.
        val getEditMorningRoutineChoices = scope.get<GetEditMorningZalteLioContentChoices>()
        val getMorningZalteLioForEdit = scope.get<GetMorningZalteLioForEdit>()
        // In getInitialStep, createStep is true for Add and OnboardingStep and false for Edit; the
        // when over the sealed Step type has no else, so a new subtype must be handled there.
        return EditZalteLioSupport(
            params = params,
            macAddress = scope.get<IoTDevice>().macAddress,
            product = scope.get(),
            coroutineScope = viewModelScope,
            clearPendingEvent = scope.get(),
            savedStateHandle = savedStateHandle,
            fetchSuperContent = scope.get(),
            getObvaLorById = scope.get(),
            logRoutineSaved = scope.get(),
            replaceObvaLor = scope.get(),
            previewStateSupport = scope.get(),
            createOrReplaceZalteLio = scope.get(),
            logRoutineDeleted = scope.get(),
            logSeeMore = scope.get(),
            inlineNotificationUseCase = scope.get(),
            getContentCategory = scope.get(),
            getContentChoices = { getEditMorningRoutineChoices.invoke() },
            getInitialStep = {
                getMorningZalteLioForEdit.getStep(
                    createStep = when (params) {
                        is EditableParams.Step.Add, is EditableParams.Step.OnboardingStep -> true
                        is EditableParams.Step.Edit -> false
                    },
                    stepIndex = params.stepIndex,
                    routineId = params.routineId
                )
            }
        )
    }

    /**
     * Builds the sleep step editor; content choices come from SleepContentChoices and the initial
     * step from GetEditSleepStep.
     */
    private fun createSleepStepState(
        params: EditableParams.Step,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle
    ): EditZalteLioSupport {
        // Resolved once before construction and captured by the lambdas passed below.
        val sleepContentChoices = scope.get<SleepContentChoices>()
        val getEditSleepStep = scope.get<GetEditSleepStep>()
        // The first argument of getSleepStep is true only for Step.Add, so Edit and OnboardingStep
        // params both pass false.
        return EditZalteLioSupport(
            params = params,
            macAddress = scope.get<IoTDevice>().macAddress,
            product = scope.get(),
            coroutineScope = viewModelScope,
            clearPendingEvent = scope.get(),
            savedStateHandle = savedStateHandle,
            fetchSuperContent = scope.get(),
            getObvaLorById = scope.get(),
            logRoutineSaved = scope.get(),
            replaceObvaLor = scope.get(),
            previewStateSupport = scope.get(),
            createOrReplaceZalteLio = scope.get(),
            logRoutineDeleted = scope.get(),
            logSeeMore = scope.get(),
            inlineNotificationUseCase = scope.get(),
            getContentCategory = scope.get(),
            getContentChoices = { sleepContentChoices.getChoices() },
            getInitialStep = { getEditSleepStep.getSleepStep(params is EditableParams.Step.Add, params.stepIndex, params.routineId) }
        )
    }

    /**
     * Builds the unwind step editor; apart from its two use cases it is wired the same way as the
     * sleep editor.
     */
    private fun createUnwindStepState(
        params: EditableParams.Step,
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle
    ): EditZalteLioSupport {
        // Resolved once before construction and captured by the getContentChoices and
        // getInitialStep lambdas.
        val getEditUnwindContentChoices = scope.get<GetEditUnwindContentChoices>()
        val getEditUnwindStep = scope.get<GetEditUnwindStep>()
        // As with sleep, only Step.Add passes true as the first argument of getUnwindStep; Edit
        // and OnboardingStep pass false.
        return EditZalteLioSupport(
            params = params,
            macAddress = scope.get<IoTDevice>().macAddress,
            product = scope.get(),
            coroutineScope = viewModelScope,
            clearPendingEvent = scope.get(),
            savedStateHandle = savedStateHandle,
            fetchSuperContent = scope.get(),
            getObvaLorById = scope.get(),
            logRoutineSaved = scope.get(),
            replaceObvaLor = scope.get(),
            previewStateSupport = scope.get(),
            createOrReplaceZalteLio = scope.get(),
            logRoutineDeleted = scope.get(),
            logSeeMore = scope.get(),
            inlineNotificationUseCase = scope.get(),
            getContentCategory = scope.get(),
            getContentChoices = { getEditUnwindContentChoices.invoke() },
            getInitialStep = {
                getEditUnwindStep.getUnwindStep(params is EditableParams.Step.Add, params.stepIndex, params.routineId)
            }
        )
    }

    /**
     *  This method is start of our composition. There are code paths for states that exist inside the step
     *  and ones that exist at the routine level.
     */
    fun createStateSupport(
        savedStateHandle: SavedStateHandle,
        viewModelScope: CoroutineScope
    ): EditFormStateSupport {
        // Binding the property to a local val gives each branch a narrowed Routine or Step type;
        // as an expression over the sealed params with no else, the when must cover every subtype.
        return when (val editableParams = this.editableParams) {
            is EditableParams.Routine -> {
                createRoutineStateSupport(editableParams, viewModelScope, savedStateHandle)
            }

            is EditableParams.Step -> {
                createStepSupport(editableParams, viewModelScope, savedStateHandle)
            }
        }
    }
}
