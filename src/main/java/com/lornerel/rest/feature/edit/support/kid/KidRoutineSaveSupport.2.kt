/*
 * Keeps the editable state of one kid routine and saves it. A routine loaded in the background
 * seeds a parcelable InternalEditedState stored in SavedStateHandle under "currentEditedState",
 * and any predetermined fields override the loaded values. editedStateFlow exposes that state, and
 * edits go through updateRoutine, which serialises each read-transform-write with a mutex. On
 * save, the state is rebuilt into a KidRoutine with fetched content and sent to
 * createOrReplaceObvaLor, and the result drives savingStatus and the UI callbacks. loadInitialData
 * must have written the state before edits or saving do anything, since both need a non-null
 * state.
 */
package com.lornerel.rest.feature.edit.support.kid

import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.stepType
import app.routine.KidRoutine
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.changesTo
import app.content.usecase.FetchSuperContent
import co.vallenor.rest.usecase.content.GetEditKidRoutine
import co.vallenor.rest.usecase.logging.RoutineAction
import co.vallenor.rest.usecase.logging.LogRoutineSaved
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.obvalor.RoutineResultFilter
import co.vallenor.util.extensions.rethrowIfCancelled
import app.util.kotlin.localTimeOf

import zentanix.ContentIdParceler
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.edit.SavingStatus
import com.lornerel.rest.feature.edit.support.CurrentEditedComponent
import com.lornerel.rest.feature.edit.support.StepContentPairSupport
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import com.lornerel.rest.feature.edit.support.componentSupport.DurationComponentState
import com.lornerel.rest.feature.edit.support.componentSupport.DurationComponentSupport
import com.lornerel.rest.feature.edit.support.componentSupport.ScheduleComponentState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith

import logging.Logger

import app.common.DaySchedule
import app.common.RGBColor
import app.common.toRawValue

import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2

import util.typemap.TypeKeyedMap

/**
 * Takes its use cases, the shared savingStatus flow and three UI callbacks from the owner. The
 * InProgress callback receives this instance.
 */
class KidRoutineSaveSupport(
        private val logRoutineSaved: LogRoutineSaved,
        private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
        private val savedStateHandle: SavedStateHandle,
        params: EditableParams.Routine,
        private val coroutineScope: CoroutineScope,
        private val getEditKidRoutine: GetEditKidRoutine,
        private val kidRoutineType: KidRoutine.RoutineType,
        private val durationComponentSupport: DurationComponentSupport,
        private val savingStatus: MutableStateFlow<SavingStatus>,
        private val fetchSuperContent: FetchSuperContent,
        private val showRoutineIsPlayingPrompt: (KidRoutineSaveSupport) -> Unit,
        private val showOverlappingStepsAlert: () -> Unit,
        private val emitFailedInitState: () -> Unit
) {
    /**
     * Lets only one updateRoutine block read and rewrite the saved state at a time, so two edits
     * launched together cannot both start from the same old state and drop one change.
     */
    private val operationMutex = Mutex()

    /**
     * Non-null only for the Edit variant. handleSaveResult treats null as creating a new routine
     * when it picks the log action.
     */
    private val routineId = (params as? EditableParams.Routine.Edit)?.routineId
    private val preDeterminedFields =
            params.preDeterminedFields
    /**
     * Present only when creating from a share, and it is passed on to the save log.
     */
    private val token = (params as? EditableParams.Routine.CreateFromShare)?.token
    /**
     * True only when a predetermined Scheduled field exists and is enabled. loadInitialData then
     * builds the schedule from the predetermined fields instead of the loaded routine.
     */
    private val enableTouchRingAtStart: Boolean = preDeterminedFields?.get(RoutineField.Scheduled::class)?.enabled == true
    private val touchRingEnabledAtStart: Boolean = preDeterminedFields?.get(RoutineField.IsOnTouchRing::class)?.value == true

    /**
     * Started eagerly, so value stays current without collectors. It is null until loadInitialData
     * or a restored SavedStateHandle supplies the state.
     */
    val editedStateFlow: StateFlow<InternalEditedState?> =
            savedStateHandle.getStateFlow<InternalEditedState?>(
                    "currentEditedState",
                    null
            ).stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Starts loading as soon as the object is built. Every method awaits this one result, and null
     * means there is no routine to edit.
     */
    private val initialEditedRoutine: Deferred<KidRoutine?> = coroutineScope.async {
        getEditKidRoutine.requestEditKidRoutine(params)
    }


    /**
     * Missing fields fall back to defaults. With no fields and type SLEEP, the result is disabled,
     * starts at 19:30 and repeats every day.
     */
    private fun scheduleStateFor(
            preDeterminedFields: TypeKeyedMap<RoutineField>,
            type: KidRoutine.RoutineType
    ): ScheduleComponentState {
        val scheduledField = preDeterminedFields[RoutineField.Scheduled::class]
        val enabled = scheduledField?.enabled ?: false
        val startTime = preDeterminedFields[RoutineField.RoutineStartTime::class]?.localTime ?: defaultStartTime(type)
        val daysOfWeek = preDeterminedFields[RoutineField.Repeat::class]?.daysOfWeek
                ?: DaySchedule.everyDay().days

        return ScheduleComponentState(
                enabled,
                enabled,
                startTime,
                true,
                false,
                daysOfWeek
        )
    }

    /**
     * A disabled schedule becomes null, so the saved routine carries no schedule at all rather
     * than a switched-off one.
     */
    private fun ScheduleComponentState.toKidRoutineSchedule(): KidRoutine.TimeData? {
        return if (!scheduledEnabled) {
            null
        } else KidRoutine.TimeData(
                startTimeOfDay = startTime,
                daysOfWeek = DaySchedule(daysOfWeek)
        )
    }


    /**
     * Gives a start time per routine type when neither the routine nor the predetermined fields
     * provide one: FLEX 12:00, WAKE 7:00, SLEEP 19:30.
     */
    private fun defaultStartTime(type: KidRoutine.RoutineType) = when (type) {
        KidRoutine.RoutineType.FLEX -> localTimeOf(12, 0)
        KidRoutine.RoutineType.WAKE -> localTimeOf(7, 0)
        KidRoutine.RoutineType.SLEEP -> localTimeOf(19, 30)
    }

    /**
     * Parcelable so SavedStateHandle can keep it across process recreation. id holds the loaded
     * routine's id, and steps keep the routine's step order.
     */
    @Parcelize
    data class InternalEditedState(
            val id: Long,
            val scheduleState: ScheduleComponentState,
            val touchRingEnabled: Boolean,
            val currentName: String?,
            val currentEditedComponent: CurrentEditedComponent?,
            val currentEditedStepIndex: Int?,
            val steps: List<InternalStepEditedState>
    ) : Parcelable

    /**
     * Per-step edit state. soundId is written through ContentIdParceler. initialName defaults to
     * currentName and is used when the edited name is left blank.
     */
    @Parcelize
    data class InternalStepEditedState(
            val stepId: Long,
            val stepEnabled: Boolean,
            val stepExpanded: Boolean? = null,
            override val colorSelection: ColorSelectionInfo,
            val colorIntensity: Int,
            override val soundId: @WriteWith<ContentIdParceler> ContentId,
            val soundIntensity: Int,
            val currentName: String,
            val initialName: String = currentName,
            val durationComponentState: DurationComponentState,
            val selectedSoundFilterId: String? = null,
            val selectedColorFilterId: String? = null,
            val keepPlayingSoundEnabled: Boolean,
            val keepPlayingColorEnabled: Boolean
    ) : Parcelable, StepContentPairSupport.StepContentPair {
        /**
         * If [stepExpanded] is null, use [stepEnabled]
         */
        val resolvedStepExpanded: Boolean get() = stepExpanded ?: stepEnabled
    }

    companion object

    /**
     * Returns null when no routine was loaded or no edited state exists yet. It throws if the
     * default color or sound content cannot be fetched. Name, active, macAddress, displayOrder and
     * enabled come from the loaded routine, not from the edited state, so currentName is not
     * applied here. Steps, touch ring and schedule come from the edited state.
     */
    suspend fun getEditedStateAsRoutine(): KidRoutine? {
        val initialEditedRoutine = this.initialEditedRoutine.await() ?: return null
        val fallbackColor = fetchSuperContent.fetchContent(ColorItem.defaultContentId(), ColorItem::class) ?: throw IllegalArgumentException("FallbackColor is required")
        val fallbackSound = fetchSuperContent.fetchContent(SoundContent2.defaultContentId(), SoundContent2::class) ?: throw IllegalArgumentException("FallbackColor is required")
        val currentEditedState = this.editedStateFlow.value ?: return null
        val updatedSteps = currentEditedState.steps.map {
            it.toZalteLio(fallbackSound, fallbackColor)
        }
        return KidRoutine(
                id = currentEditedState.id,
                name = initialEditedRoutine.name,
                active = initialEditedRoutine.isActive,
                macAddress = initialEditedRoutine.macAddress,
                displayOrder = initialEditedRoutine.displayOrder,
                enabled = initialEditedRoutine.isEnabled,
                steps = updatedSteps,
                touchRingEnabled = currentEditedState.touchRingEnabled,
                schedule = currentEditedState.scheduleState.toKidRoutineSchedule(),
                type = kidRoutineType
        )
    }

    /**
     * Relies on KidRoutine equality. If a routine was loaded but the state cannot be rebuilt, this
     * reports true.
     */
    suspend fun isRoutineEdited(): Boolean = initialEditedRoutine.await() != getEditedStateAsRoutine()

    /**
     * Seeds state only when nothing is already stored, so state restored after recreation is kept
     * as it is. Returns true only when a routine was loaded and the key is present.
     */
    suspend fun loadInitialData(): Boolean {
        val initialEditedRoutine = initialEditedRoutine.await()
        if (savedStateHandle.get<InternalEditedState?>("currentEditedState") == null && initialEditedRoutine != null) {
            // Holds the routine id, which becomes InternalEditedState.id.
            val stepIndex = initialEditedRoutine.id
            // Falls back to the loaded routine's schedule when the predetermined Scheduled field
            // is absent or disabled.
            val scheduleState = (if (enableTouchRingAtStart) {
                preDeterminedFields?.let { scheduleStateFor(it, initialEditedRoutine.type) }
            } else {
                null
            }) ?: scheduleStateFrom(initialEditedRoutine)

            // A predetermined touch ring value wins over the routine's own value.
            val touchRingEnabled = preDeterminedFields?.get(RoutineField.IsOnTouchRing::class)?.value
                    ?: initialEditedRoutine.touchRingEnabled
            val currentName = initialEditedRoutine.name
            val steps = mutableListOf<InternalStepEditedState>()
            for (step in initialEditedRoutine.steps) {
                val stepState = stepFromRoutine(step)
                // The same predetermined sound, color, brightness and volume are applied to every
                // step. The sound is fetched again on each pass, and a failed fetch leaves the
                // step's own sound and duration.
                val sound = preDeterminedFields?.get(RoutineField.SelectedSound::class)?.id?.let { soundId ->
                    fetchSuperContent.fetchContent(soundId, SoundContent2::class)
                }
                // A predetermined content color takes precedence over a predetermined custom
                // color. With neither, the step keeps its own selection.
                val colorSelection = preDeterminedFields?.get(RoutineField.SelectedColorContent::class)?.let { colorSelection ->
                    ColorSelectionInfo.Content(colorSelection.id)
                }
                        ?: preDeterminedFields?.get(RoutineField.SelectedCustomColor::class)?.let { customColorSelection ->
                            ColorSelectionInfo.Custom(customColorSelection.rgbColor)
                        }
                steps += stepState.copy(
                        colorSelection = colorSelection ?: stepState.colorSelection,
                        colorIntensity = preDeterminedFields?.get(RoutineField.SelectedBrightness::class)?.brightness
                                ?: stepState.colorIntensity,
                        soundId = sound?.id ?: stepState.soundId,
                        soundIntensity = preDeterminedFields?.get(RoutineField.SelectedVolume::class)?.volume
                                ?: stepState.soundIntensity,
                        durationComponentState = sound?.let {
                            // Recomputes the duration for the chosen sound only when a
                            // predetermined sound was actually fetched.
                            durationComponentSupport.applySoundDuration(it, stepState.durationComponentState, true)
                        } ?: stepState.durationComponentState,
                )
            }
            savedStateHandle["currentEditedState"] = InternalEditedState(
                    id = stepIndex,
                    scheduleState = scheduleState,
                    touchRingEnabled = touchRingEnabled,
                    currentName = currentName,
                    currentEditedComponent = null,
                    currentEditedStepIndex = null,
                    steps = steps
            )
        }
        return initialEditedRoutine != null && savedStateHandle.contains("currentEditedState")
    }

    /**
     * Any step content that cannot be fetched falls back to the given defaults. NoColor and
     * NoSound get the fixed intensity toRawValue(0.5f) instead of the edited value. Each
     * keepPlaying flag is inverted into triggerOnDevice, mirroring stepFromRoutine. Custom white
     * and RGB are set only for a Custom selection, so content colors pass null for both.
     */
    private suspend fun InternalStepEditedState.toZalteLio(
            fallbackSound: SoundContent2,
            fallbackColor: ColorItem
    ): Step2 {
        val sound = fetchSuperContent.fetchContent(soundId, SoundContent2::class) ?: fallbackSound
        val color = fetchSuperContent.fetchContent(colorSelection.colorId, ColorItem::class) ?: fallbackColor
        val colorSelectionInfo = colorSelection as? ColorSelectionInfo.Custom
        return Step2(
                currentName.ifBlank { initialName },
                stepId,
                stepEnabled,
                StepColor2(
                        color,
                        if (color is ColorItem.NoColor) toRawValue(0.5f) else colorIntensity,
                        !keepPlayingColorEnabled,
                        colorSelectionInfo?.white,
                        colorSelectionInfo?.let { RGBColor(it.red, it.green, it.blue) }
                ),
                StepSound2(
                        sound,
                        if (sound !is SoundContent2.NoSound) soundIntensity else toRawValue(0.5f),
                        triggerOnDevice = !keepPlayingSoundEnabled
                ),
                this.durationComponentState.toDuration(),
                sound.stepType,
        )
    }

    /**
     * A routine with a schedule gives an enabled state with its start time and days. Without one,
     * the state is disabled, uses the type's default start time and repeats every day.
     */
    private fun scheduleStateFrom(initialEditedRoutine: KidRoutine): ScheduleComponentState {
        val scheduledInRoutine = initialEditedRoutine.schedule

        return scheduledInRoutine?.let {
            ScheduleComponentState(
                    true,
                    false,
                    it.startTime.time,
                    true,
                    false,
                    it.daysOfWeek.days
            )
        } ?: ScheduleComponentState(
                false,
                false,
                defaultStartTime(initialEditedRoutine.type),
                true,
                false,
                DaySchedule.everyDay().days
        )
    }

    /**
     * Returns at once, and the block runs later in coroutineScope. When no state is stored yet,
     * the block is skipped and null is written back.
     */
    fun updateRoutine(block: suspend InternalEditedState?.() -> InternalEditedState?) {
        coroutineScope.launch {
            operationMutex.withLock {
                savedStateHandle["currentEditedState"] = savedStateHandle.get<InternalEditedState?>("currentEditedState")?.let { currentEditedState ->
                    block(currentEditedState)
                }
            }
        }
    }

    /**
     * index must be within steps. An out-of-range index throws inside the launched coroutine, not
     * at the call site.
     */
    fun updateStep(index: Int, block: suspend InternalStepEditedState.() -> InternalStepEditedState) =
            updateSteps { this[index] = this[index].block() }

    /**
     * Edits a fresh copy of the list, so the previous state object stays unchanged for equality
     * checks and saved-state writes.
     */
    fun updateSteps(block: suspend MutableList<InternalStepEditedState>.() -> Unit) {
        updateRoutine {
            this?.copy(
                    steps = this.steps.toMutableList().apply {
                        block()
                    }
            )
        }
    }

    /**
     * Sets Saving first. Any failure that reaches exceptionOrNull, including a missing routine, a
     * missing state or a failed cast, sets Loading and is logged with the routine id. allowStop is
     * passed straight to the save use case.
     */
    suspend fun saveChanges(allowStop: Boolean = false) {
        savingStatus.value = SavingStatus.Saving
        runCatching {
            val initialEditedRoutine = initialEditedRoutine.await() ?: throw IllegalArgumentException("Initial KidRoutine should never be null at the point we are trying to save KidRoutine changes.")
            val editedRoutine = getEditedStateAsRoutine() ?: throw IllegalArgumentException("Can't save if the current edited KidRoutine is null.")

            // A routine that is not a ObvaLor fails this cast, and the exception is
            // caught and logged as a failed save.
            val result = createOrReplaceObvaLor.saveRoutine(
                    editedRoutine as BaseRoutine,
                    allowStop,
                    RoutineResultFilter.of(
                            RoutineResult.ErrorResult,
                            RoutineResult.FailedResult,
                            RoutineResult.CancelledResult,
                            RoutineResult.InProgressResult,
                            RoutineResult.TimedOutResult,
                            RoutineResult.RejectedResult
                    )
            )
            Logger.debug { "saveChanges result: $result" }
            // Runs only when saveRoutine returned without throwing.
            handleSaveResult(result, initialEditedRoutine, editedRoutine)
        }.rethrowIfCancelled().exceptionOrNull()?.let { throwable ->
            savingStatus.value = SavingStatus.Loading
            Logger.logException(
                    throwable,
                    true,
                    mapOf("routineId" to editedStateFlow.value?.id.toString())
            ) { "Unable to save KidRoutine changes!" }
        }
    }

    /**
     * Success logs the save and sets Error(null). CancelledResult shows the overlapping-steps
     * alert and leaves the status at Saving. InProgressResult sets Loading and shows the playing
     * prompt. The failure results set Loading and emit the failed-init state.
     */
    private suspend fun handleSaveResult(
            result: RoutineResult,
            initialRoutine: KidRoutine,
            currentEditedKidRoutine: KidRoutine
    ) {
        when (result) {
            is RoutineResult.SucceededResult -> {
                // A StartedResult may carry a routine; it is used only when it is a KidRoutine,
                // otherwise the edited routine is logged.
                val updatedRoutine = (result as? RoutineResult.StartedResult)?.routine as? KidRoutine
                        ?: currentEditedKidRoutine

                // The receiver is the routine as first loaded, so the logged changes are measured
                // from it, not from any intermediate state.
                initialRoutine.saveRoutineLog(logRoutineSaved, updatedRoutine, routineId == null)

                savingStatus.value = SavingStatus.Error(null)
            }
            RoutineResult.CancelledResult -> {
                this.showOverlappingStepsAlert()
            }
            RoutineResult.InProgressResult -> {
                savingStatus.value = SavingStatus.Loading
                this.showRoutineIsPlayingPrompt(this)
            }
            RoutineResult.FailedResult,
            RoutineResult.ErrorResult,
            RoutineResult.RejectedResult,
            RoutineResult.AbortedResult,
            RoutineResult.TimedOutResult -> {
                savingStatus.value = SavingStatus.Loading
                emitFailedInitState()
            }
        }
    }

    /**
     * Logs CREATE or EDIT with the share token and changesTo, computed from the receiver toward
     * updatedRoutine.
     */
    private suspend fun KidRoutine.saveRoutineLog(
            logRoutineSaved: LogRoutineSaved,
            updatedRoutine: KidRoutine,
            createRoutine: Boolean
    ) {
        logRoutineSaved(
                updatedRoutine,
                if (createRoutine) RoutineAction.CREATE else RoutineAction.EDIT,
                token,
                changesTo(updatedRoutine)
        )
    }

    /**
     * A CustomColor step keeps its RGB and white values, with RGBColor() and 0u when absent. Every
     * other color keeps only its content id. A null name becomes an empty string, and the
     * keepPlaying flags are the inverse of triggerOnDevice.
     */
    fun stepFromRoutine(step: Step2): InternalStepEditedState =
            InternalStepEditedState(
                    stepId = step.id,
                    stepEnabled = step.enabled,
                    colorSelection = if (step.colorContent() is ColorItem.CustomColor) ColorSelectionInfo.Custom(
                            step.colorWithContent.customColor ?: RGBColor(),
                            step.colorWithContent.customColorWhite ?: 0u
                    )
                    else ColorSelectionInfo.Content(step.colorContent().id),
                    colorIntensity = step.colorWithContent.intensity,
                    soundId = step.soundContent().id,
                    soundIntensity = step.soundWithContent.volume,
                    currentName = step.name ?: "",
                    initialName = step.name ?: "",
                    stepExpanded = null,
                    selectedColorFilterId = null,
                    selectedSoundFilterId = null,
                    durationComponentState = durationComponentSupport.toDurationState(step.soundContent(), step.duration, true),
                    keepPlayingSoundEnabled = !step.soundWithContent.triggerOnDevice,
                    keepPlayingColorEnabled = !step.colorWithContent.triggerOnDevice,
            )
}
