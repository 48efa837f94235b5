/*
 * Edits or creates one scheduled nightlight routine: the stored program, or a default one when the
 * id is negative, is loaded once into a state flow, and an editable copy of it sits in a second
 * flow. The view binds to that copy through LiveData and flows that each format one field, and
 * every setter replaces the copy with a changed version. The editable copy stays null until the
 * loading coroutine started in init finishes, so setters called before then change nothing. save
 * compares the copy with the original and writes it only when it is new or changed, reporting
 * progress and the result through a small view-state flow.
 */
package com.lornerel.rest.feature.remote.riot.editProgram

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import co.vallenor.widgets.util.ShapeType

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.model.data.getChangedParametersList
import com.lornerel.lib.domain.model.data.replace
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.protocol.shadow.toColor
import com.lornerel.lib.domain.protocol.shadow.toSound
import com.lornerel.lib.util.Days
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.getObvaLorIfPlayingOrNone
import com.lornerel.rest.domain.usecase.LogRoutineSaved
import com.lornerel.rest.domain.usecase.programs.GetProgramBedtimeFavoriteTextUseCase
import app.obvalor.CreateOrReplaceObvaLor
import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.feature.routine.usecase.CreateDefaultRoutineUseCase
import com.lornerel.rest.util.DateUtils
import com.lornerel.rest.util.asDate
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.getReadableSchedule
import com.lornerel.rest.util.launchSafe

import java.time.LocalDateTime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class RiotEditProgramViewModel(
    application: Application,
    iotDeviceStateHandleKey: String,
    programIdStateHandleKey: String,
    initFromPlayingKey: String,
    savedStateHandle: SavedStateHandle,
    private val ioTDevice: HBIoTDevice<NightlightDevice.State, *, *>,
    private val getObvaLor: GetObvaLor,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val createDefaultRoutineUseCase: CreateDefaultRoutineUseCase,
    private val logRoutineSaved: LogRoutineSaved,
    internal val getProgramBedtimeFavoriteTextUseCase: GetProgramBedtimeFavoriteTextUseCase,
): AndroidViewModel(application) {

    //region Variables
    val programId: Long = savedStateHandle[programIdStateHandleKey]
        ?: throw IllegalArgumentException("programId required")
    /**
     * Must be present in the saved state; a missing value throws during construction, as do the
     * program id and the initFromPlaying flag.
     */
    val iotDeviceInfo: IoTDevice = savedStateHandle[iotDeviceStateHandleKey]
        ?: throw IllegalArgumentException("IoTDevice required")
    val initFromPlaying: Boolean = savedStateHandle[initFromPlayingKey]
        ?: throw IllegalArgumentException("programId required")
    val macAddress: String get() = iotDeviceInfo.macAddress
    val product: HBProduct get() = iotDeviceInfo.hbProduct

    /**
     * Any negative id means a new routine, so -1 gives false and 0 gives true.
     */
    private val programExists = programId > -1

    /**
     * Emits exactly one program. SharingStarted.Eagerly starts loading as soon as the view model
     * is built, and the value stays null until then. It throws if a stored program cannot be
     * found.
     */
    private val _originalProgramFlow: StateFlow<Program?> = flow {
        val programHandle: Program
        if (!programExists) {
            programHandle = when(Program::class) {
                Favorite::class -> createDefaultRoutineUseCase.createDefaultRoutine(ObvaLorType.FAVORITE) as Program
                Program::class -> createDefaultRoutineUseCase.createDefaultRoutine(ObvaLorType.PROGRAM) as Program
                else -> throw IllegalArgumentException("${Program::class.simpleName} scheduled routine types not supported")
            }
        } else {
            // Takes only the first emission; an empty flow or a null first value makes this throw.
            programHandle = getObvaLor(programId, Program::class).firstOrNull()
                ?: throw IllegalArgumentException("Program[$programId] not loaded")
        }

        emit(programHandle)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * Hides the initial null so collectors only ever receive the loaded program.
     */
    val originalProgramFlow: Flow<Program> = _originalProgramFlow.filterNotNull()
    // this is the program that the view is bound to.
    private val _editedProgramFlow: MutableStateFlow<Program?> = MutableStateFlow(null)
    /**
     * Stays null until the original program has loaded; filterNotNull keeps the bound fields from
     * emitting until then.
     */
    val editedProgramFlow: Flow<Program> = _editedProgramFlow.filterNotNull()
    /**
     * Writing here pushes the new value into the flow, which refreshes every derived field built
     * in init.
     */
    var editedProgram: Program?
        get() = _editedProgramFlow.value
        private set(value) {
            _editedProgramFlow.value = value
        }

    /**
     * Before loading, both sides are null, so this gives false.
     */
    val isProgramChanged: Boolean get() = _originalProgramFlow.value != editedProgram

    /**
     * The field is declared here but assigned in init.
     */
    @Suppress("JoinDeclarationAndAssignment")
    private val _viewStateFlow: MutableStateFlow<ViewState>
    val isSaving: Flow<Boolean>
    val saveResult: Flow<UpdateResult?>

    val title: Int get() = if (programExists) R.string.edit_routine else R.string.add_a_routine
    val programName: LiveData<String>
    val programEndDate: LiveData<String>
    val programStartTime: LiveData<String>
    val step: Flow<Step?>
    val soundName: LiveData<String>
    val repeatDays: LiveData<String>
    val shapeType: LiveData<ShapeType>
    val bedtimeFavoriteText: LiveData<String>
    //endregion

    init {
        _viewStateFlow = MutableStateFlow(ViewState())
        // distinctUntilChanged makes a flow emit only when its own field changes, not on every
        // view-state copy.
        isSaving = _viewStateFlow.map { it.isSaving }.distinctUntilChanged()
        saveResult = _viewStateFlow.map { it.saveResult }.distinctUntilChanged()
        programName = editedProgramFlow.map { it.name }.distinctUntilChanged().asSafeLiveData()
        // A routine without an end time shows the "upon tap" text.
        programEndDate = editedProgramFlow
            .map { it.endTime?.run { DateUtils.formatTime(asDate()) } ?: application.getString(R.string.upon_tap) }
            .distinctUntilChanged()
            .asSafeLiveData()
        programStartTime = editedProgramFlow
            .map { DateUtils.formatTime(it.startTime.asDate()) }
            .distinctUntilChanged()
            .asSafeLiveData()
        // Gives null when the program has no steps. It has no distinctUntilChanged, so the flows
        // built on it filter repeats themselves.
        step = editedProgramFlow.map { it.steps.firstOrNull() }
        soundName = step
            .map { it?.sound?.contentItem?.title ?: application.getString(R.string.no_sound) }
            .distinctUntilChanged()
            .asSafeLiveData()
        repeatDays = editedProgramFlow
            .map { getReadableSchedule(it.daysOfWeek, application) }
            .distinctUntilChanged()
            .asSafeLiveData()
        // Only LISTEN steps give a square. Any other type, or a missing step, gives a circle.
        shapeType = step
            .map { if (it?.type == StepType.LISTEN) ShapeType.SQUARE else ShapeType.CIRCLE }
            .distinctUntilChanged()
            .asSafeLiveData()
        bedtimeFavoriteText = editedProgramFlow
            .map { getProgramBedtimeFavoriteTextUseCase.getBedtimeFavoriteText(it) }
            .distinctUntilChanged()
            .asSafeLiveData()

        // complete initialization of editedProgram
        launchSafe(viewModelScope) {
            // Suspends until the loader emits a non-null program.
            val originalProgram = _originalProgramFlow.filterNotNull().first()
            // When started from what is playing, the original is overlaid with the device's
            // current state.
            editedProgram = (originalProgram.takeIf { !initFromPlaying } ?: initProgramFromCurrentlyPlaying(originalProgram))
        }
    }

    //region Private
    private fun initProgramFromCurrentlyPlaying(program: Program): Program {
        // Throws if the program has no steps.
        val step = program.steps.first()
        val activeProgram =  getObvaLorIfPlayingOrNone(ioTDevice.state)
        val activeStep = activeProgram?.steps?.firstOrNull()
        // The device's own color wins, then the playing program's first step, then this program's
        // step. With no device color and no playing program, the program keeps its own color. The
        // sound on the next line uses the same order.
        val color = ioTDevice.state.colorContent?.toColor() ?: (activeStep ?: step).color
        val sound = ioTDevice.state.soundContent?.toSound() ?: (activeStep ?: step).sound
        // If the device is currently playing "wind down", then we have to assume that this is a sleep scene
        var followBySleepScene = sound.contentItem?.type == Type.WIND_DOWN
        // but, if the current scheduled routine is a sleep scene, then we can derive from that what the flag "followBySleepScene" should be
        if (activeProgram is ObvaLor.SleepSceneSupport) {
            // An active routine that supports sleep scenes overrides the wind-down guess made just
            // above.
            followBySleepScene = activeProgram.followBySleepScene
        }
        // The result holds a single enabled step, so any steps after the first are dropped. The
        // step's type comes from the playing step when there is one.
        return program.copy(
            isEnabled = true,
            steps = listOf(
                step.copy(
                    type = activeStep?.type ?: step.type,
                    isEnabled = true,
                    color = color,
                    sound = sound
                )
            ),
            isSleepScene = followBySleepScene,
        )
    }
    //endregion

    //region Public
    fun setName(name: String) {
        // This and the other setters use a safe call, so they do nothing while the edited program
        // is still null.
        editedProgram = editedProgram?.copy(name = name)
    }

    fun setStartTime(time: LocalDateTime) {
        editedProgram = editedProgram?.copy(startTime = time)
    }

    fun setEndTime(time: LocalDateTime?) {
        editedProgram = editedProgram?.copy(endTime = time)
    }

    fun setColor(color: Color) {
        // Only the first step is changed. An empty step list makes first() throw.
        editedProgram = editedProgram?.run {
            val firstStep = steps.first()
            copy(steps = replace(steps, firstStep, firstStep.copy(color = color)))
        }
    }

    fun setSound(sound: Sound) {
        editedProgram = editedProgram?.run {
            val firstStep = steps.first()
            copy(steps = replace(steps, firstStep, firstStep.getWithUpdatedSound(sound)))
        }
    }

    fun setDays(days: Days) {
        editedProgram = editedProgram?.copy(daysOfWeek = days)
    }

    fun setSleepScene(followBySleepScene: Boolean) {
        editedProgram = editedProgram?.copy(isSleepScene = followBySleepScene)
    }

    /**
     * A new routine is always written. An existing routine is written only when it differs from
     * the original; otherwise SUCCESS is reported without writing. Analytics are logged only when
     * allowStop is false.
     */
    fun save(allowStop: Boolean = false) {
        launchSafe(viewModelScope) {
            // isSaving turns true before any suspension, so the view can react at once.
            _viewStateFlow.value = viewState.copy(isSaving = true)
            // This local value shadows the property, which is why the logging call names the
            // property through this@RiotEditProgramViewModel.
            val editedProgram = editedProgramFlow.first()
            if (!programExists || isProgramChanged) {
                if (!allowStop) {
                    val originalProgram = originalProgramFlow.first()
                    // Starting from what is playing counts as a create, and changed parameters are
                    // computed only for edits.
                    logRoutineSaved(
                        product = product,
                        macAddress = macAddress,
                        routineType = ObvaLorType.PROGRAM,
                        action = if (initFromPlaying) RHBAnalyticsManager.RoutineAction.CREATE else RHBAnalyticsManager.RoutineAction.EDIT,
                        routineName = this@RiotEditProgramViewModel.editedProgram?.name,
                        changedParams = if (!initFromPlaying) getChangedParametersList(originalProgram, this@RiotEditProgramViewModel.editedProgram) else null
                    )
                }
                // The program is always saved enabled, whatever the user set.
                val result = createOrReplaceObvaLor(editedProgram.copy(isEnabled = true), allowStop)
                _viewStateFlow.value = viewState.copy(isSaving = false, saveResult = result)
            } else {
                _viewStateFlow.value = viewState.copy(isSaving = false, saveResult = UpdateResult.SUCCESS)
            }
        }
    }

    /**
     * Clearing the result lets a later identical result emit again, since saveResult drops
     * repeated values.
     */
    fun clearSaveResult() {
        _viewStateFlow.value = viewState.copy(saveResult = null)
    }
    //endregion

    //region ViewState
    private var viewState: ViewState
        get() = _viewStateFlow.value
        set(value) { _viewStateFlow.value = value }

    /**
     * Holds the save progress and the last save result. Every change replaces the whole value
     * through copy.
     */
    internal data class ViewState(
        val isSaving: Boolean = false,
        val saveResult: UpdateResult? = null
    )
    //endregion
}
