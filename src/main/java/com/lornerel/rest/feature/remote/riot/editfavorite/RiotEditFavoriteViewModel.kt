/*
 * Backs the screen for editing one favorite routine on a nightlight device. It loads the original
 * favorite, either the stored one or a default for a new favorite, into a state flow. It then
 * fills an edited copy, taken either from that original or from what the device is currently
 * playing. UI callbacks replace the edited copy's first step or flags, and the exposed flows are
 * all derived from that copy. save compares the copy with the original, may log analytics, then
 * persists it and reports the outcome through a small view-state flow.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.data.getChangedParametersList
import com.lornerel.lib.domain.model.data.replace
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.protocol.shadow.toColor
import com.lornerel.lib.domain.protocol.shadow.toSound
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.getObvaLorIfPlayingOrNone
import com.lornerel.rest.domain.usecase.LogRoutineSaved
import app.obvalor.CreateOrReplaceObvaLor
import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.feature.remote.riot.viewModel.RiotEditHalfMoonViewModel
import com.lornerel.rest.feature.routine.usecase.CreateDefaultRoutineUseCase
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.launchSafe
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

class RiotEditFavoriteViewModel(
    internal val favoriteId: Long,
    private val initFromPlaying: Boolean,
    private val getObvaLor: GetObvaLor,
    internal val createDefaultRoutineUseCase: CreateDefaultRoutineUseCase,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val ioTDevice: HBIoTDevice<NightlightDevice.State, *, *>,
    private val logRoutineSaved: LogRoutineSaved,

    ) : ViewModel(), RiotEditHalfMoonViewModel {
    /**
     * Ids of zero or more count as stored favorites; for example, -1 gives false, so a default
     * routine is built and the title becomes add_a_favorite.
     */
    internal val favoriteExists: Boolean = favoriteId > -1
    private val deviceStateFlow get() = ioTDevice.stateFlow

    override val iotDeviceInfo: IoTDevice
        get() = requireNotNull(ioTDevice.ioTDevice) { "iotDevice should be set on HBIoTDevice by now" }

    /**
     * mapLatest drops work for a superseded state, and distinctUntilChanged stops device updates
     * that resolve to the same routine from re-emitting.
     */
    override val currentlyPlayingRoutineFlow = deviceStateFlow.mapLatest { state ->
        getObvaLorIfPlayingOrNone(state = state)
    }.distinctUntilChanged()

    val macAddress get() = ioTDevice.macAddress
    val product get() = ioTDevice.product

    /**
     * Holds the in-progress copy; it stays null until the init coroutine fills it, and every edit
     * writes a whole new Favorite here.
     */
    private val editedFavoriteFlow = MutableStateFlow<Favorite?>(null)

    // Loads the stored favorite, or builds a default one when a new favorite is being added
    private val _originalFavoriteFlow: StateFlow<Favorite?> = flow<Favorite?> {
        val favorite = if (favoriteExists) {
            getObvaLor(id = favoriteId, expectingClass = Favorite::class.java)
        } else {
            createDefaultRoutineUseCase(expectingClass = Favorite::class.java)
        }
        // Emits exactly once; the Eagerly-started stateIn starts loading at construction and keeps
        // null as its value until this emission arrives.
        emit(favorite)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Hides the initial null, so collectors suspend until the load finishes.
     */
    val originalFavoriteFlow: Flow<Favorite> = _originalFavoriteFlow.filterNotNull()

    var editedFavorite: Favorite?
        set(value) {
            editedFavoriteFlow.value = value
        }
        get() = editedFavoriteFlow.value

    /**
     * Uses plain inequality; while both values are still null this reports no change.
     */
    fun isFavoriteChanged() = _originalFavoriteFlow.value != editedFavorite

    /**
     * Reads only the first step; a replay of 1 gives late subscribers the current color, and
     * WhileSubscribed stops the upstream when nothing collects.
     */
    override val color: Flow<Color?> = editedFavoriteFlow.map { it?.steps?.firstOrNull()?.color }.distinctUntilChanged()
        .shareIn(viewModelScope, started = SharingStarted.WhileSubscribed(), 1)

    override val sound: Flow<Sound?> = editedFavoriteFlow.map { it?.steps?.firstOrNull()?.sound }.distinctUntilChanged()
        .shareIn(viewModelScope, started = SharingStarted.WhileSubscribed(), 1)

    /**
     * A getter, so each access builds a new flow from sound.
     */
    override val supportsSleepScene
        get() = sound.mapLatest { it?.contentItem?.type == Type.WIND_DOWN }
            .distinctUntilChanged()

    override val followBySleepScene: Flow<Boolean> = editedFavoriteFlow.mapLatest { it?.followBySleepScene == true }.distinctUntilChanged()

    override val canEditName = true

    override val isSleepScene: Flow<Boolean> = editedFavoriteFlow.mapLatest { it?.isSleepScene == true }
        .distinctUntilChanged()

    /**
     * A new favorite always gets the add title, even when it is a sleep scene.
     */
    val title: Flow<Int> = isSleepScene.mapLatest { isSleepScene ->
        when {
            !favoriteExists -> R.string.add_a_favorite
            isSleepScene -> R.string.edit_sleep_scene
            else -> R.string.edit_favorite
        }
    }.distinctUntilChanged()

    override val allowWindDowns: Flow<Boolean>
        get() = isSleepScene.map { !it }

    val favoriteName = editedFavoriteFlow.map { it?.name }.distinctUntilChanged()

    /**
     * Like the other step edits, this throws through updateStep if called before editedFavorite
     * has been set.
     */
    override fun onVolumeChanged(progress: Int) {
        editedFavorite = updateStep { step -> step.copy(sound = step.sound.copy(volume = progress)) }
    }

    override fun onBrightnessChanged(progress: Int) {
        editedFavorite = updateStep { step -> step.copy(color = step.color.copy(brightness = progress)) }
    }

    /**
     * Flips the sleep-scene flag only when the selection crosses the wind-down boundary, for
     * example non-wind-down to WIND_DOWN sets it true, while same-kind choices leave it alone. The
     * flag is set first, and updateStep then reads that updated favorite, so both changes are
     * kept.
     */
    override fun onSoundSelected(sound: ContentItem) {
        val selectedSoundIsWindDown = sound.type == Type.WIND_DOWN
        val currentSoundIsWindDown = editedFavorite?.steps?.firstOrNull()?.sound?.contentItem?.type == Type.WIND_DOWN
        when {
            currentSoundIsWindDown.not() && selectedSoundIsWindDown -> onSleepSceneEnabledUpdated(true)
            currentSoundIsWindDown && selectedSoundIsWindDown.not() -> onSleepSceneEnabledUpdated(false)
        }
        editedFavorite = updateStep { step -> step.copy(sound = step.sound.copy(contentItem = sound)) }
    }

    override fun onColorSelected(color: ContentItem) {
        editedFavorite = updateStep { step -> step.copy(color = step.color.copy(contentItem = color)) }
    }

    override fun onNameChanged(name: String) {
        // Fails with IllegalArgumentException while no edited favorite exists yet.
        editedFavorite = requireNotNull(editedFavorite) { "Favorite is null" }.copy(name = name)
    }

    override fun updateSleepSceneEnabled(updateTo: Boolean): OperationResult<Unit> {
        val result = runCatching { onSleepSceneEnabledUpdated(updateTo) }
        val error = result.exceptionOrNull() ?: return OperationResult.success(result.getOrThrow())
        // Ordinary cancellation is rethrown so coroutine cancellation still propagates; a timeout
        // is turned into an error result instead.
        if (error is CancellationException && error !is TimeoutCancellationException) {
            throw error
        }
        return OperationResult.error(error.message, error, null)
    }

    private fun onSleepSceneEnabledUpdated(enabled: Boolean) {
        // With no edited favorite yet, this leaves it null without failing.
        editedFavorite = editedFavorite?.copy(sleepScene = enabled)
    }

    init {
        viewModelScope.launchSafe {
            // Waits for the first loaded original before filling the edited copy.
            val originalFavorite = _originalFavoriteFlow.filterNotNull().first()
            editedFavorite = originalFavorite.takeIf { initFromPlaying.not() }
                ?: initFavoriteFromCurrentlyPlaying(originalFavorite)
        }

    }

    /**
     * Color and sound are each taken from the device's live content first, then from the playing
     * routine's first step, then from the favorite's own first step. The result always has a
     * single step, and favorite.steps.first() throws on an empty list. sleepScene comes from the
     * playing routine's followBySleepScene when it supports sleep scenes, otherwise from whether
     * the chosen sound is WIND_DOWN. For example, live wind-down sound with a non-supporting
     * routine gives true.
     */
    private fun initFavoriteFromCurrentlyPlaying(favorite: Favorite): Favorite {
        val defaultStep = favorite.steps.first()

        val currentRoutine = getObvaLorIfPlayingOrNone(state = ioTDevice.state)
        val currentStep = currentRoutine?.steps?.firstOrNull()
        val initColor = ioTDevice.state.colorContent?.toColor() ?: (currentStep ?: defaultStep).color
        val initSound = ioTDevice.state.soundContent?.toSound() ?: (currentStep ?: defaultStep).sound

        val initSleepScene = initSound.contentItem?.type == Type.WIND_DOWN
        val inittFollowBySleepScene = (currentRoutine as? ObvaLor.SleepSceneSupport)?.followBySleepScene ?: initSleepScene

        return favorite.copy(
            initFlag = true,
            steps = listOf(
                defaultStep.copy(
                    type = currentStep?.type ?: defaultStep.type,
                    initFlag = true,
                    color = initColor,
                    sound = initSound,
                )
            ),
            sleepScene = inittFollowBySleepScene,
        )
    }

    /**
     * Pairs the saving flag with the last save outcome, so the UI can observe both from one state.
     */
    private val viewStateFlow = MutableStateFlow(ViewState())
    private var viewState
        get() = viewStateFlow.value
        set(value) {
            viewStateFlow.value = value
        }
    val isSaving = viewStateFlow.map { it.isSaving }.distinctUntilChanged()
    val updateResult = viewStateFlow.map { it.updateResult }.distinctUntilChanged()

    /**
     * Marks saving, then waits for the edited favorite. An unchanged existing favorite reports
     * SUCCESS without writing, whereas a new one is always written. Passing allowStop skips
     * analytics. Otherwise the save is logged as CREATE when seeded from playback, or as EDIT with
     * the changed-parameter list. The favorite is then persisted with initFlag set, and the
     * returned result clears the saving flag.
     */
    fun save(allowStop: Boolean = false) {
        viewModelScope.launchSafe {
            viewState = viewState.copy(isSaving = true)
            val favorite = editedFavoriteFlow.filterNotNull().first()
            if (isFavoriteChanged().not() && favoriteExists) {
                viewState = viewState.copy(isSaving = false, updateResult = UpdateResult.SUCCESS)
                return@launchSafe
            }

            if (allowStop.not()) {
                val originalFavorite = originalFavoriteFlow.first()
                val routineAction = if (initFromPlaying) {
                    RHBAnalyticsManager.RoutineAction.CREATE
                } else {
                    RHBAnalyticsManager.RoutineAction.EDIT
                }
                // A favorite seeded from playback has no meaningful original to diff against, so
                // no parameter list is sent.
                val changedParameters = if (initFromPlaying.not()) {
                    getChangedParametersList(originalRoutine = originalFavorite, editedRoutine = editedFavorite)
                } else {
                    null
                }
                logRoutineSaved(
                    product = product,
                    macAddress = macAddress,
                    routineType = ObvaLorType.FAVORITE,
                    routineAction = routineAction,
                    presetName = editedFavorite?.name,
                    changedParameters = changedParameters,
                )
            }

            viewState = viewState.copy(
                isSaving = false,
                updateResult = createOrReplaceObvaLor(
                    favorite.copy(initFlag = true), allowStop = allowStop
                )
            )
        }
    }

    /**
     * Changes only the first step, swapping it for block's result via replace. It throws if
     * editedFavorite is null, and first() throws if there are no steps.
     */
    private fun updateStep(block: (Step) -> Step): Favorite {
        val favorite = requireNotNull(editedFavorite) { "Favorite is null" }
        val currentStep = favorite.steps.first()
        return favorite.copy(
            steps = favorite.steps.replace(currentStep, block(currentStep))
        )
    }

    /**
     * Because updateResult uses distinctUntilChanged, resetting to null lets a later identical
     * result emit again.
     */
    fun clearSaveResult() {
        viewState = viewState.copy(updateResult = null)
    }

    /**
     * Immutable snapshot; every change goes through copy into viewStateFlow.
     */
    internal data class ViewState(
        val isSaving: Boolean = false,
        val updateResult: UpdateResult? = null
    )
}
