/*
 * Drives a picker screen where the user chooses a favorite sound or color for an IoT device. On
 * creation, adapterState eagerly loads the content items whose ids are configured for this picker
 * type, marks the one matching the saved id and pushes it into _selectedItem. Each non-null
 * selection then feeds the derived title, background, tip and text-color flows, plus a collector
 * that asks transportControlsUseCase to play it. The selected id and a flag recording whether a
 * preset intensity has played are kept in SavedStateHandle, so both survive process recreation.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.getIntensityByPercentage
import com.lornerel.lib.domain.model.data.getVolumeByPercentage
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.usecase.content.AllowStop
import com.lornerel.rest.domain.usecase.content.GetColorsUseCase
import com.lornerel.rest.domain.usecase.content.GetSoundsUseCase
import com.lornerel.rest.domain.usecase.content.PlayResult
import com.lornerel.rest.domain.usecase.content.TransportControlsUseCase
import com.lornerel.rest.feature.deviceRegistration.model.FavoritePickerType
import com.lornerel.rest.feature.deviceRegistration.model.PickerListItem
import com.lornerel.rest.feature.deviceRegistration.model.SelectedPickerItemConfig
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

class FavoritePickerViewModel(
    val iotDeviceInfo: IoTDevice,
    val pickerType: FavoritePickerType,
    private val savedStateHandle: SavedStateHandle,
    private val soundsUseCase: GetSoundsUseCase,
    private val colorsUseCase: GetColorsUseCase,
    private val transportControlsUseCase: TransportControlsUseCase,
    private val analyticsManager: RHBAnalyticsManager
) : ViewModel() {

    /**
     * Backed by the same key that _selectedItemId writes, so this LiveData reflects every user
     * selection and starts at defaultId when nothing is saved.
     */
    val selectedItemId: MutableLiveData<Long> = savedStateHandle
        .getLiveData(SELECTED_ITEM_KEY, defaultId)

    /**
     * Stays null until mapToAdapterState finds the saved id in the loaded list or the user picks
     * an item; every derived flow drops the null.
     */
    private val _selectedItem = MutableStateFlow<PickerListItem?>(null)

    /**
     * Eagerly with a replay of 1 starts loading as soon as the view model exists, runs the load
     * once, and replays the single AdapterState to late collectors such as a recreated view.
     */
    val adapterState: SharedFlow<AdapterState> = flow {
        // Only configs for the current pickerType contribute ids, so the use case returns just the
        // items this picker offers.
        val ids = SelectedPickerItemConfig.values()
            .filter { it.pickerType == pickerType }
            .map(SelectedPickerItemConfig::contentId)
            .toLongArray()

        when (pickerType) {
            FavoritePickerType.Sound -> emit(
                soundsUseCase
                    .getFilteredSounds(ids)
                    .mapToAdapterState()
            )
            FavoritePickerType.Color -> emit(
                colorsUseCase
                    .getFilteredColors(ids)
                    .mapToAdapterState()
            )
        }
    }.shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    val selectedFavoriteName: Flow<String> = _selectedItem.filterNotNull()
        .map { it.contentItem.title }
        .filterNotNull()

    /**
     * A selection with no matching config maps to null and is dropped, so the background keeps its
     * previous value.
     */
    val contentItemBackground: Flow<ContentBackground> = _selectedItem.filterNotNull()
        .map { selection ->
            SelectedPickerItemConfig.values()
                .firstOrNull { it.contentId == selection.contentItem.id }
                ?.let {
                    ContentBackground(
                        bgResId = it.bgResId,
                        maskResId = it.maskResId
                    )
                }
        }
        .filterNotNull()

    /**
     * The tip depends only on pickerType; mapping from the selection just delays the first
     * emission until something is selected.
     */
    val expertText: Flow<Int> = _selectedItem.filterNotNull()
        .map {
            when (pickerType) {
                FavoritePickerType.Sound -> R.string.expert_sound_tip
                FavoritePickerType.Color -> R.string.expert_color_tip
            }
        }

    val expertTextColorResId: Flow<Int> = _selectedItem.filterNotNull()
        .map {
            if (SelectedPickerItemConfig.NoColor.contentId == it.contentItem.id) {
                R.color.white // white text color for the No Color option
            } else {
                R.color.colorPrimary
            }
        }

    init {
        viewModelScope.launchSafe {
            // collectLatest cancels a play still running when a new selection arrives, so rapid
            // switching only completes the latest play.
            _selectedItem.filterNotNull()
                .collectLatest { selectedItem ->
                    val intensity: Int? = when {
                        // Once the flag is set, intensity stays null and play uses whatever level
                        // the device already has.
                        isDefaultIntensitySet() -> {
                            null // take intensity from the current device state
                        }
                        else -> when (pickerType) {
                            // Sound starts at 40% volume and Color at 60% intensity, converted to
                            // device units by the library helpers.
                            FavoritePickerType.Sound -> 0.4f.getVolumeByPercentage()
                            FavoritePickerType.Color -> getIntensityByPercentage(0.6f)
                        }
                    }
                    if (intensity == null) {
                        transportControlsUseCase.play(selectedItem.contentItem, AllowStop.All)
                    } else {
                        // once a play with the preset intensity succeeds, later plays keep
                        // the intensity currently set on the device
                        transportControlsUseCase.play(
                            selectedItem.contentItem,
                            AllowStop.All,
                            intensity = intensity,
                            isInternalError = true
                        ).also {
                            // The flag never goes back to false: a failed first play leaves it
                            // false so the next selection retries the preset, and after one
                            // success later plays pass no intensity.
                            setDefaultIntensitySet(isDefaultIntensitySet() || PlayResult.Success == it)
                        }
                    }
                }
        }
    }

    private fun isDefaultIntensitySet() =
        savedStateHandle.get<Boolean?>(DEFAULT_INTENSITY_SET_KEY) ?: false

    private fun setDefaultIntensitySet(value: Boolean) =
        savedStateHandle.set(DEFAULT_INTENSITY_SET_KEY, value)

    /**
     * Reads fall back to defaultId when nothing is saved, matching the default given to
     * selectedItemId.
     */
    private var _selectedItemId: Long
        set(value) = savedStateHandle.set(SELECTED_ITEM_KEY, value)
        get() = savedStateHandle.get(SELECTED_ITEM_KEY) ?: defaultId

    private val defaultId: Long
        get() = when (pickerType) {
            FavoritePickerType.Sound -> defaultSoundId
            FavoritePickerType.Color -> defaultColorId
        }

    /**
     * Returns position 0 and leaves _selectedItem null when no item has the saved id, so nothing
     * plays until the user picks. For ids [5, 7, 9] with saved id 7 the result is position 1, and
     * that item is set as the selection, which triggers a play.
     */
    private fun List<ContentItem>.mapToAdapterState(): AdapterState {
        var initialSelectedPos = 0
        val adapterList = mapIndexed { pos, item ->
            val isSelected = _selectedItemId == item.id
            if (isSelected) {
                initialSelectedPos = pos
            }
            PickerListItem(item).also {
                if (isSelected) {
                    _selectedItem.value = it
                }
            }
        }
        return AdapterState(adapterList, initialSelectedPos)
    }

    /**
     * Runs on viewModelScope, so the stop is cancelled if the view model is cleared before it
     * completes.
     */
    fun stopPlayingContent() {
        viewModelScope.launchSafe {
            transportControlsUseCase.stop()
        }
    }

    /**
     * Picking the item that is already selected returns early, so it is neither replayed nor
     * logged again.
     */
    fun selectContentItem(item: PickerListItem) {
        if (item == _selectedItem.value) {
            return
        }
        // Setting the flow starts the play collector, and storing the id keeps the choice across
        // recreation.
        _selectedItem.value = item
        _selectedItemId = item.contentItem.id
        analyticsManager.logPickerSelectionChanged(
            when(pickerType) {
                FavoritePickerType.Sound -> RHBAnalyticsManager.PickerType.SOUND
                FavoritePickerType.Color -> RHBAnalyticsManager.PickerType.COLOR
            },
            RHBAnalyticsManager.PickerLocation.SLEEP,
            iotDeviceInfo.hbProduct
        )
    }

    /**
     * initialSelectedPos is the index into adapterList that the screen should show as selected.
     */
    data class AdapterState(
        val adapterList: List<PickerListItem> = emptyList(),
        val initialSelectedPos: Int = 0
    )

    /**
     * maskResId comes straight from the matching config and may be null.
     */
    data class ContentBackground(
        @DrawableRes val bgResId: Int,
        @DrawableRes val maskResId: Int?
    )

    companion object {
        private const val SELECTED_ITEM_KEY = "selected.item.key"
        private const val DEFAULT_INTENSITY_SET_KEY =
            "FavoritePickerViewModel.intensity_set_key"

        private val defaultSoundId = SelectedPickerItemConfig.Ocean.contentId
        private val defaultColorId = SelectedPickerItemConfig.NoColor.contentId
    }
}
