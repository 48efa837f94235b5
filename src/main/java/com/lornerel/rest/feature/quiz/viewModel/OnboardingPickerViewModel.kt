/*
 * Drives a picker screen that lists colors or sounds for one device, keeps the chosen item id in
 * the SavedStateHandle, and plays each new choice on that device. items loads one list chosen by
 * pickerType, and selectedItem joins that list with the saved id flow; pickerBackgroundTextColor
 * derives a text color from the selection. The init block collects selectedItem and calls
 * playColor or playSound; the first successful play that sends the default intensity sets a saved
 * flag, so later plays omit intensity. selectItem writes the id and logs analytics, and that write
 * flows back through selectedItem into playback.
 */
package com.lornerel.rest.feature.quiz.viewModel

import app.content.usecase.ContentChoice
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.model.ColorPreset
import co.vallenor.rest.usecase.AllowStop
import co.vallenor.rest.usecase.content.GetPickerAlarmColors
import co.vallenor.rest.usecase.content.GetPickerAlarmSounds
import co.vallenor.rest.usecase.content.GetPickerColors
import co.vallenor.rest.usecase.content.GetPickerSounds
import co.vallenor.rest.usecase.content.PickerType
import co.vallenor.rest.usecase.device.PlayColor
import co.vallenor.rest.usecase.device.SetSound
import co.vallenor.rest.usecase.device.SoundPlayer
import co.vallenor.rest.usecase.device.StopPlay
import co.vallenor.rest.usecase.logging.PickerLocation
import com.lornerel.rest.analytics.Analytics
import com.lornerel.rest.base.extensions.getStateFlow
import com.lornerel.rest.util.launchCoroutine
import intensity.toIntensityLevel
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import listing.ListItem
import theme.contrastTextColor

class OnboardingPickerViewModel(
    private val iotDeviceInfo: IoTDevice,
    private val pickerType: PickerType,
    private val savedStateHandle: SavedStateHandle,
    private val getPickerColors: GetPickerColors,
    private val getPickerSounds: GetPickerSounds,
    private val getPickerAlarmSounds: GetPickerAlarmSounds,
    private val getPickerAlarmColors: GetPickerAlarmColors,
    private val playSound: SoundPlayer,
    private val playColor: PlayColor,
    private val stopPlay: StopPlay,
    private val analyticsManager: Analytics,
) : ViewModel() {

    /**
     * Backed by the SavedStateHandle rather than a field, so the choice survives process
     * recreation, and a write here also reaches selectedItemIdFlow, which reads the same key.
     */
    private var selectedItemId: Long?
        get() = savedStateHandle.get<Long>(KEY_SELECTED_ITEM)
        set(value) = savedStateHandle.set(KEY_SELECTED_ITEM, value)

    /**
     * An absent key reads as false, so a fresh screen sends the picker's default intensity with
     * its first play.
     */
    private var isIntensitySet: Boolean
        get() = savedStateHandle.get(KEY_INTENSITY_SET) ?: false
        set(value) = savedStateHandle.set(KEY_INTENSITY_SET, value)


    /**
     * Cold flow: each collector runs its own fetch through the use case picked by pickerType, then
     * wraps every entry in PickerItemImpl.
     */
    val items: Flow<List<ListItem>> = flow {
        val list = when (pickerType) {
            PickerType.FAVORITE_COLORS -> getPickerColors.fetchColors()
            PickerType.SUNRISE_ALARM_COLOR -> getPickerAlarmColors.fetchAlarmColors()
            PickerType.SLEEP_SOUNDS, PickerType.FAVORITE_SOUNDS -> getPickerSounds.fetchSounds()
            PickerType.SUNRISE_ALARM_SOUND -> getPickerAlarmSounds.fetchAlarmSounds()
        }.map { PickerItemImpl(it) }
        emit(list)
    }

    /**
     * Emits the current saved id and every later value written through selectedItemId, since both
     * use KEY_SELECTED_ITEM.
     */
    private val selectedItemIdFlow: Flow<Long?> = savedStateHandle.getStateFlow(KEY_SELECTED_ITEM)

    // emits null if there is currently no selected item
    val selectedItem: StateFlow<ListItem?> =
        items
            .flatMapLatest { items -> selectedItemIdFlow.map { selId -> items.firstOrNull { selId != null && it.id == selId } } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The color depends on the picker type and on whether an item is chosen. For FAVORITE_COLORS,
     * an item for which ColorPreset.isNightColor returns true gets the same color as no selection,
     * and any other item gets contrastTextColor.
     */
    val pickerBackgroundTextColor: StateFlow<Color> = selectedItem.mapLatest { item ->
        when (pickerType) {
            PickerType.FAVORITE_COLORS -> {
                if (item == null) {
                    Color.k()
                } else if (ColorPreset.isNightColor(item.id)) {
                    Color.k()
                } else {
                    contrastTextColor
                }
            }
            // Both branches give the same value, so these sound pickers ignore the selection.
            PickerType.SLEEP_SOUNDS, PickerType.SUNRISE_ALARM_SOUND -> if (item == null) {
                Color.k()
            } else {
                Color.k()
            }
            PickerType.SUNRISE_ALARM_COLOR, PickerType.FAVORITE_SOUNDS -> if (item == null) {
                Color.k()
            } else {
                contrastTextColor
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, Color.k())

    /**
     * Runs for the life of viewModelScope; collectLatest cancels a play still in progress when a
     * different item arrives.
     */
    init {
        viewModelScope.launchCoroutine {
            selectedItem.distinctUntilChanged().collectLatest { item ->
                // item will be null if there is currently no selected item
                if (item == null) return@collectLatest
                // Example: the first choice with the flag false sends the converted default
                // intensity; once a play succeeds, intensity is null and later choices play
                // without it.
                val intensity = if (!isIntensitySet) pickerType.defaultIntensity.toIntensityLevel() else null
                // The cast holds only because items wraps every entry in PickerItemImpl.
                when ((item as PickerItemImpl).content) {
                    is ContentChoice.Color -> {
                        // Null intensity means an earlier play already succeeded, so only the id
                        // and stop option are sent; updateUi = true is passed on this path only.
                        if (intensity == null) {
                            playColor.play(item.id, allowStop = AllowStop.Option, updateUi = true)
                        } else {
                            val setColorResult = playColor.play(
                                item.id,
                                intensity,
                                saveSelectedItem = true,
                                allowStop = AllowStop.Option,
                            )
                            // The OR keeps the flag true once set, while a failed result leaves it
                            // false so the next choice retries with the default intensity.
                            isIntensitySet = isIntensitySet ||
                                setColorResult is PlayColor.PlayResult.Success
                        }
                    }
                    is ContentChoice.Sound -> {
                        if (intensity == null) {
                            playSound.play(item.id, allowStop = AllowStop.Option)
                        } else {
                            val setColorResult = playSound.play(
                                item.id,
                                intensity,
                                saveSelectedItem = true,
                                allowStop = AllowStop.Option,
                            )
                            // Same rule as the color branch, checked against
                            // SetSound.PlayResult.Success.
                            isIntensitySet = isIntensitySet ||
                                setColorResult is SetSound.PlayResult.Success
                        }
                    }
                }
            }
        }
    }

    /**
     * For SLEEP_SOUNDS, SUNRISE_ALARM_SOUND and FAVORITE_COLORS this always stops; for
     * SUNRISE_ALARM_COLOR and FAVORITE_SOUNDS it stops only when onBackPressed is true. Example:
     * stopPlaying() on FAVORITE_SOUNDS returns without stopping.
     */
    fun stopPlaying(onBackPressed: Boolean = false) {
        when (pickerType) {
            PickerType.SLEEP_SOUNDS,
            PickerType.SUNRISE_ALARM_SOUND,
            PickerType.FAVORITE_COLORS, -> {
                // noop
            }
            PickerType.SUNRISE_ALARM_COLOR,
            PickerType.FAVORITE_SOUNDS,
            -> {
                if (!onBackPressed) {
                    return
                }
            }
        }
        // stopPlay runs in a coroutine, so this method returns before stopping completes.
        viewModelScope.launchCoroutine { stopPlay() }
    }

    /**
     * Reads the saved id directly, not through the flows, and falls back to the fixed id for this
     * picker type when nothing is chosen.
     */
    fun getSelectedItemIdOrDefault() = selectedItemId ?: defaultItemId

    /**
     * Choosing the id already selected does nothing, so there is no state write, no analytics
     * event and no replay.
     */
    fun selectItem(itemId: Long) {
        val currSelection = selectedItemId
        if (currSelection == null || itemId != currSelection) {
            selectedItemId = itemId

            // Maps the screen's picker type to the logging type and location; SLEEP_SOUNDS and
            // FAVORITE_SOUNDS log the same pair.
            val (type, location) = when (pickerType) {
                PickerType.FAVORITE_COLORS -> co.vallenor.rest.usecase.logging.PickerType.COLOR to PickerLocation.SLEEP
                PickerType.FAVORITE_SOUNDS -> co.vallenor.rest.usecase.logging.PickerType.SOUND to PickerLocation.SLEEP
                PickerType.SUNRISE_ALARM_COLOR -> co.vallenor.rest.usecase.logging.PickerType.COLOR to PickerLocation.ALARM
                PickerType.SUNRISE_ALARM_SOUND -> co.vallenor.rest.usecase.logging.PickerType.SOUND to PickerLocation.ALARM
                PickerType.SLEEP_SOUNDS -> co.vallenor.rest.usecase.logging.PickerType.SOUND to PickerLocation.SLEEP
            }
            analyticsManager.logPickerSelection(type, location, iotDeviceInfo.hbProduct)
        }
    }

    /**
     * Computed once at construction from the constructor's pickerType.
     */
    private val defaultItemId: Long = selectDefaultItem(pickerType)

    /**
     * The three sound pickers share one fixed id and the two color pickers share another.
     */
    private fun selectDefaultItem(pickerType: PickerType): Long = when (pickerType) {
        PickerType.SLEEP_SOUNDS -> 19998L
        PickerType.FAVORITE_SOUNDS -> 19998L
        PickerType.FAVORITE_COLORS -> 9998L
        PickerType.SUNRISE_ALARM_COLOR -> 9998L
        PickerType.SUNRISE_ALARM_SOUND -> 19998L
    }

    companion object {
        /**
         * KEY_SELECTED_ITEM is shared by selectedItemId and selectedItemIdFlow, so changing it
         * here changes both.
         */
        private const val KEY_SELECTED_ITEM = "selected.item.key"
        private const val KEY_INTENSITY_SET = "OnboardingPickerViewModel.intensity_set_key"
    }
}
