package com.lornerel.rest.feature.onboarding.viewModel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope

import com.lornerel.lib.domain.model.data.getIntensityByPercentage
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.usecase.content.AllowStop
import com.lornerel.rest.domain.usecase.content.PickerItem
import com.lornerel.rest.domain.usecase.content.PickerType
import com.lornerel.rest.domain.usecase.content.PickerUseCase
import com.lornerel.rest.domain.usecase.content.PlayResult
import com.lornerel.rest.domain.usecase.content.TransportControlsUseCase
import com.lornerel.rest.util.launchSafe

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class PickerViewModel(
    private val iotDeviceInfo: IoTDevice,
    private val pickerType: PickerType,
    private val savedStateHandle: SavedStateHandle,
    private val pickerUseCase: PickerUseCase,
    private val transportControlsUseCase: TransportControlsUseCase,
    private val analyticsManager: RHBAnalyticsManager
) : ViewModel() {

    private val defaultId: Long = pickerUseCase.getDefaultItemId(pickerType)

    /**
     * true - default intensity was applied, or a play with it succeeded.
     * false - default intensity not applied yet or the play failed. Try to set default again before a play.
     * */
    private var isDefaultIntensitySet: Boolean
        get() = savedStateHandle[DEFAULT_INTENSITY_SET_KEY] ?: false
        set(value) = savedStateHandle.set(DEFAULT_INTENSITY_SET_KEY, value)

    private var _selectedItemId: Long?
        get() = savedStateHandle[SELECTED_ITEM_KEY]
        set(value) = savedStateHandle.set(SELECTED_ITEM_KEY, value)

    private val _selectedItemIdFlow = savedStateHandle.getLiveData<Long?>(SELECTED_ITEM_KEY).asFlow()

    val items = pickerUseCase.fetchPickerItems(pickerType)

    /**
     * Emits the selected item if it is in the current item list,
     * or emits null if not.
     *
     * It is hot flow, consumers should not care about it.
     */
    val selectedItem = items.flatMapLatest { list ->
        _selectedItemIdFlow.map { id -> list.firstOrNull { it.id == id } }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Falls back to the picker type's default item while nothing is selected or restored.
     */
    val selectedItemId: Long get() = _selectedItemId ?: defaultId

    init {
        // Select the first item unless a selection was restored, trigger a selected item update event.
        viewModelScope.launchSafe {
            // On recreation a restored selection is kept; an empty first list throws here.
            if (_selectedItemId == null) items.first().first().also { selectContentItem(it.id) }
        }

        viewModelScope.launchSafe {
            // collectLatest cancels a play still in progress when the selection changes, so only
            // the newest item finishes playing; the initial null is skipped.
            selectedItem.filterNotNull().collectLatest {
                // Set default intensity
                val intensity = if (isDefaultIntensitySet) null else getIntensityByPercentage(pickerType.defaultIntensity)
                // Once the default is set, play is called without an intensity argument.
                if (intensity == null) {
                    // Start playing on player
                    transportControlsUseCase.play(it.contentItem, AllowStop.All)
                } else {
                    // Start playing on player
                    val result =
                        transportControlsUseCase.play(it.contentItem, AllowStop.All, intensity, true)

                    // The flag only moves from false to true, so a later failed play never makes
                    // the default intensity be applied again.
                    isDefaultIntensitySet = isDefaultIntensitySet || result == PlayResult.Success
                }
            }
        }
    }

    fun selectContentItem(itemId: Long) {
        // Re-selecting the current item does nothing, so no duplicate analytics event is logged.
        if (itemId != _selectedItemId) {
            _selectedItemId = itemId
            // Used as an expression, so this when must cover every PickerType.
            when (pickerType) {
                PickerType.SLEEP_SOUNDS -> Pair(RHBAnalyticsManager.PickerType.SOUND, RHBAnalyticsManager.PickerLocation.SLEEP)
                // Favorite sounds are logged with the sleep location, the same as sleep sounds.
                PickerType.FAVORITE_SOUNDS -> Pair(RHBAnalyticsManager.PickerType.SOUND, RHBAnalyticsManager.PickerLocation.SLEEP)
                PickerType.FAVORITE_COLORS -> Pair(RHBAnalyticsManager.PickerType.COLOR, RHBAnalyticsManager.PickerLocation.SLEEP)
                PickerType.SUNRISE_ALARM_SOUND -> Pair(RHBAnalyticsManager.PickerType.SOUND, RHBAnalyticsManager.PickerLocation.ALARM)
                PickerType.SUNRISE_ALARM_COLOR -> Pair(RHBAnalyticsManager.PickerType.COLOR, RHBAnalyticsManager.PickerLocation.ALARM)
            }.let {
                analyticsManager.logPickerSelectionChanged(it.first, it.second, iotDeviceInfo.hbProduct)
            }
        }
    }

    /**
     * Stops playing if onBackPressed, or always for sleep sounds, alarm sounds and favorite colors
     */
    fun stopPlayingContent(onBackPressed: Boolean = false) {
        val stopsOnLeave = when (pickerType) {
            PickerType.SLEEP_SOUNDS, PickerType.SUNRISE_ALARM_SOUND, PickerType.FAVORITE_COLORS -> true
            PickerType.SUNRISE_ALARM_COLOR, PickerType.FAVORITE_SOUNDS -> false
        }
        // A back press stops playback even for types that otherwise keep playing.
        if (onBackPressed || stopsOnLeave) {
            viewModelScope.launchSafe {
                transportControlsUseCase.stop()
            }
        }
    }

    companion object {
        /**
         * Read by both _selectedItemId and _selectedItemIdFlow, so a write through the property
         * reaches the flow.
         */
        private const val SELECTED_ITEM_KEY = "selected.item.key"

        private const val DEFAULT_INTENSITY_SET_KEY = "PickerViewModel.intensity_set_key"
    }
}
