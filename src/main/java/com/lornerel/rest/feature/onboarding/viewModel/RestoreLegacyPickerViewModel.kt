/*
 * Runs a picker screen for one picker type. It exposes the use case's items as picker options,
 * keeps the chosen id in saved state and matches that id against the items to produce the selected
 * option. selectItem writes the id, the saved-state flow emits it again, and selectedItem maps it
 * to an option. Each selected content option is played, using the type's default intensity until
 * one play succeeds. Selection changes go to analytics, and stopPlayingContent stops playback
 * depending on the type or a back press.
 */
package com.lornerel.rest.feature.onboarding.viewModel

import analytics.bridge.MultiProviderAnalytics
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.analytics.ModeType
import app.analytics.RoutineLocation
import app.common.toRawValue
import app.content.playback.PlayContent
import app.content.playback.PlayState
import app.content.playback.StopPlay
import com.lornerel.rest.domain.usecase.content.PickerType
import app.content.usecase.PickerUseCase
import app.core.launchCoroutine
import app.di4.StopRule
import app.routine4.IoTDevice
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import picker.PickerOption

internal class RestoreLegacyPickerViewModel(
    private val iotDeviceInfo: IoTDevice,
    private val pickerType: PickerType,
    private val savedStateHandle: SavedStateHandle,
    pickerUseCase: PickerUseCase,
    private val stopPlay: StopPlay,
    private val analyticsManager: MultiProviderAnalytics,
    private val playContent: PlayContent
) : ViewModel() {

    /**
     * Read once at construction and used whenever no id is stored yet.
     */
    private val initialItemId = pickerUseCase.getDefaultPickerId(pickerType)
    /**
     * Uses the same key as the _selectedItemId accessor, so every write there is emitted here.
     */
    private val selectedItemState = savedStateHandle.getLiveData<Long?>("selected.item.key").asFlow()

    val items: Flow<List<PickerOption>> =
        pickerUseCase.fetchPickerItems(pickerType).map { items -> items.map { item -> item.toPickerItem() } }

    val selectedOrInitialId get() = _selectedItemId ?: initialItemId

    init {
        // Selects the stored or default id; once that id is stored, later calls with it change
        // nothing.
        viewModelScope.launchCoroutine { selectItem(selectedOrInitialId) }
    }

    // Flow for selections
    @OptIn(ExperimentalCoroutinesApi::class)
    val selectedItem: StateFlow<PickerOption?> = items.flatMapLatest { items ->
        selectedItemState.map { itemId -> items.find { it.id == itemId } }
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        null
    )

    /**
     * selectedItem starts as null and is recomputed whenever the items or the stored id change; an
     * id that is not in the current list gives null.
     */
    init {
        viewModelScope.launchCoroutine {
            // A StateFlow skips values equal to its current one, so emitting the same option again
            // does not replay it; null and options without content are ignored.
            selectedItem.collect { selectedItem ->
                if (selectedItem !is PickerItemWithContent) return@collect
                // Example: on the first selection the flag is false, so the type's default
                // intensity is sent; after a successful play, later selections send no intensity.
                val intensity = if (intensitySetFlag) null else toRawValue(pickerType.defaultIntensity)
                if (intensity == null) {
                    playContent.playContent(
                        selectedItem.contentItem.id,
                        allowStop = StopRule.NoStopRule
                    )
                } else {
                    val result: PlayState =
                        playContent.playContent(
                            selectedItem.contentItem.id,
                            intensity = intensity,
                            allowStop = StopRule.NoStopRule
                        )
                    // The flag only moves from false to true; a failed play leaves it false, so
                    // the next selection retries with the default intensity.
                    intensitySetFlag = intensitySetFlag || result is PlayState.Success
                }
            }
        }
    }

    // Actions
    fun selectItem(itemId: Long) {
        // A repeated id stores nothing and sends no analytics event.
        if (itemId != _selectedItemId) {
            _selectedItemId = itemId
            when (pickerType) {
                // Each branch throws IllegalArgumentException when the device has no product.
                PickerType.SLEEP_SOUNDS -> analyticsManager.trackPickerSelectionChanged(
                    ModeType.SOUND,
                    RoutineLocation.SLEEP,
                    requireNotNull(iotDeviceInfo.product)
                )

                PickerType.SUNRISE_ALARM_COLOR -> analyticsManager.trackPickerSelectionChanged(
                    ModeType.COLOR,
                    RoutineLocation.ALARM,
                    requireNotNull(iotDeviceInfo.product)
                )

                PickerType.SUNRISE_ALARM_SOUND -> analyticsManager.trackPickerSelectionChanged(
                    ModeType.SOUND,
                    RoutineLocation.ALARM,
                    requireNotNull(iotDeviceInfo.product)
                )
                // Favorite sounds and favorite colors are reported under the sleep location, the
                // same as sleep sounds.
                PickerType.FAVORITE_SOUNDS -> analyticsManager.trackPickerSelectionChanged(
                    ModeType.SOUND,
                    RoutineLocation.SLEEP,
                    requireNotNull(iotDeviceInfo.product)
                )
                PickerType.FAVORITE_COLORS -> analyticsManager.trackPickerSelectionChanged(
                    ModeType.COLOR,
                    RoutineLocation.SLEEP,
                    requireNotNull(iotDeviceInfo.product)
                )
            }
        }
    }

    fun stopPlayingContent(onBackPressed: Boolean = false) {
        // A back press always stops playback; otherwise only sleep sounds, sunrise alarm sound and
        // favorite colors stop. This when has no else branch, so a new picker type must be added
        // here.
        if (onBackPressed || when (pickerType) {
                PickerType.SLEEP_SOUNDS -> true
                PickerType.SUNRISE_ALARM_COLOR -> false
                PickerType.SUNRISE_ALARM_SOUND -> true
                PickerType.FAVORITE_SOUNDS -> false
                PickerType.FAVORITE_COLORS -> true
            }
        ) {
            viewModelScope.launchCoroutine {
                stopPlay()
            }
        }
    }

    // Saved state accessors
    private var intensitySetFlag: Boolean
        get() = savedStateHandle[INTENSITY_SET_KEY] ?: false
        set(value) {
            // Kept in the SavedStateHandle so a restored ViewModel does not send the default
            // intensity again.
            savedStateHandle[INTENSITY_SET_KEY] = value
        }

    private var _selectedItemId: Long?
        get() = savedStateHandle.get<Long>("selected.item.key")
        set(value) {
            savedStateHandle["selected.item.key"] = value
        }

    companion object {
        private const val INTENSITY_SET_KEY = "RestoreLegacyPickerViewModel.intensity_set_key"
    }
}
