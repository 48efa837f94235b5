/*
 * Drives a picker screen that loads its options from one of four use cases, chosen by picker type,
 * and keeps the selection in the SavedStateHandle. selectItem writes the chosen id to saved state.
 * The saved-state flow feeds selectedItem, which matches the id against the loaded options, and
 * that in turn drives backgroundTextColor and a collector in init that plays the chosen color or
 * sound. Plays pass the picker type's default intensity until one succeeds, and that success is
 * recorded in saved state so later plays pass no intensity. stopPlayingContent stops playback, for
 * some picker types only when called for a back press.
 */
package app.quiz

import analytics.bridge.MultiProviderAnalytics
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.ModeType
import app.analytics.RoutineLocation
import app.common.toRawValue
import app.content.playback.ContentPlayer
import app.content.playback.PlayColor
import app.content.playback.SetSound
import app.content.playback.StopPlay
import app.content.usecase.ContentChoice
import app.content.usecase.GetPickerAlarmColors
import app.content.usecase.GetPickerAlarmSounds
import app.content.usecase.GetPickerColors
import app.content.usecase.GetPickerSounds
import com.lornerel.rest.domain.usecase.content.PickerType
import app.core.launchCoroutine
import app.routine4.IoTDevice
import app.extensions.stateFlow
import app.di4.StopRule
import app.theme.colorOutline
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import picker.PickerOption

class PickerViewModel internal constructor(
    private val iotDevice: IoTDevice,
    initialState: PickerType,
    private val savedState: SavedStateHandle,
    private val getPickerColors: GetPickerColors,
    private val getPickerSounds: GetPickerSounds,
    private val getPickerAlarmSounds: GetPickerAlarmSounds,
    private val getPickerAlarmColors: GetPickerAlarmColors,
    private val contentPlayer: ContentPlayer,
    private val playColor: PlayColor,
    private val stopPlay: StopPlay,
    private val analytics: MultiProviderAnalytics,
) : ViewModel() {

    /**
     * Fixed at construction; every picker-specific branch below switches on this value.
     */
    private val pickerType: PickerType = initialState

    /** Item id used while nothing has been selected yet. */
    private val defaultItemId: Long = when (pickerType) {
        PickerType.SLEEP_SOUNDS, PickerType.FAVORITE_SOUNDS, PickerType.SUNRISE_ALARM_SOUND -> {
            19998L
        }

        PickerType.FAVORITE_COLORS, PickerType.SUNRISE_ALARM_COLOR -> {
            9998L
        }
    }

    /**
     * Kept in saved state so the default-intensity play is not repeated after state is restored;
     * it reads false until first written.
     */
    private var setIntensityAtLeastOnce: Boolean
        get() = savedState[INTENSITY_ONCE_KEY] ?: false
        set(value) {
            savedState[INTENSITY_ONCE_KEY] = value
        }

    /**
     * Null until selectItem writes an id; the same key backs selectedItemFlow, so writes here
     * reach selectedItem.
     */
    private var selectedItemId: Long?
        get() = savedState[SELECTED_ITEM_KEY]
        set(value) {
            savedState[SELECTED_ITEM_KEY] = value
        }

    /**
     * Falls back to defaultItemId, so a SLEEP_SOUNDS picker with no selection reports 19998.
     */
    val selectedItemIdOrDefault: Long
        get() = selectedItemId ?: defaultItemId

    private val selectedItemFlow = savedState.stateFlow<Long>(SELECTED_ITEM_KEY)

    /**
     * Cold flow: each collector runs the use case again, so items and _selectedItem fetch
     * separately. Every choice is wrapped in PickerItemImpl, which the init block relies on when
     * it casts back to read the content choice.
     */
    private val pickerContent: Flow<List<PickerOption>> = flow {
        val choices = when (pickerType) {
            PickerType.SLEEP_SOUNDS, PickerType.FAVORITE_SOUNDS -> getPickerSounds.getPickerSounds()
            PickerType.FAVORITE_COLORS -> getPickerColors.getPickerColors()
            PickerType.SUNRISE_ALARM_COLOR -> getPickerAlarmColors.getAlarmColors()
            PickerType.SUNRISE_ALARM_SOUND -> getPickerAlarmSounds.getAlarmSounds()
        }
        emit(choices.map { choice -> PickerItemImpl(pickerContentItem = choice) })
    }

    val items: Flow<List<PickerOption>>
        get() = pickerContent

    /**
     * For each loaded list, maps every saved id to the option with that id, or to null when the id
     * is unset or not in the list. It is started eagerly, so loading begins with the view model
     * and the value starts at null.
     */
    private val _selectedItem: StateFlow<PickerOption?> = pickerContent
        .flatMapLatest { items ->
            selectedItemFlow.map { selectedItemId ->
                items.firstOrNull { it.id == selectedItemId }
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val selectedItem: StateFlow<PickerOption?>
        get() = _selectedItem

    /**
     * Transparent when nothing is selected, for SLEEP_SOUNDS and SUNRISE_ALARM_SOUND, and in
     * FAVORITE_COLORS when the item is the no-color entry; otherwise colorOutline. For example, a
     * selected FAVORITE_SOUNDS item gives colorOutline.
     */
    private val _backgroundTextColor: StateFlow<Color> = selectedItem
        .map { selected ->
            when {
                selected == null -> Color.Transparent
                else -> when (pickerType) {
                    PickerType.SLEEP_SOUNDS, PickerType.SUNRISE_ALARM_SOUND ->
                        Color.Transparent
                    PickerType.FAVORITE_SOUNDS, PickerType.SUNRISE_ALARM_COLOR ->
                        colorOutline
                    PickerType.FAVORITE_COLORS -> when {
                        ColorItem.isNoColorColor(ContentId.HatchContentId(selected.id)) -> Color.Transparent
                        else -> colorOutline
                    }
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, Color.Transparent)

    val backgroundTextColor: StateFlow<Color>
        get() = _backgroundTextColor

    init {
        // Plays each non-null selection; collectLatest cancels a play still running for a previous
        // selection when a new one arrives.
        viewModelScope.launchCoroutine {
            selectedItem.filterNotNull().collectLatest { item ->
                val intensity = when {
                    // Intensity is passed only until a play has succeeded once; after that, null
                    // selects the calls below that pass no intensity or volume.
                    setIntensityAtLeastOnce -> null
                    else -> toRawValue(pickerType.defaultIntensity)
                }
                val pickerContent = (item as PickerItemImpl).pickerContentItem
                when (intensity) {
                    null -> {
                        when (pickerContent) {
                            is ContentChoice.Color -> {
                                playColor.play(
                                    contentId = item.id,
                                    allowStop = StopRule.NoStopRule,
                                )
                            }

                            is ContentChoice.Sound -> {
                                contentPlayer.playContentById(
                                    contentId = item.id,
                                    allowStop = StopRule.NoStopRule,
                                )
                            }
                        }
                    }
                    else -> {
                        when (pickerContent) {
                            is ContentChoice.Color -> {
                                val playResult = playColor.play(
                                    contentId = item.id,
                                    intensity = intensity,
                                    allowStop = StopRule.NoStopRule
                                )
                                // The flag stays false after a non-success result, so the next
                                // selection tries the default intensity again.
                                setIntensityAtLeastOnce =
                                    setIntensityAtLeastOnce || (playResult is PlayColor.PlayResult.Success)
                            }

                            is ContentChoice.Sound -> {
                                val playResult = contentPlayer.playContentById(
                                    contentId = item.id,
                                    volume = intensity,
                                    allowStop = StopRule.NoStopRule
                                )
                                // Same rule for sounds: only a SetSound success marks the default
                                // volume as applied.
                                setIntensityAtLeastOnce =
                                    setIntensityAtLeastOnce || (playResult is SetSound.PlayResult.Success)
                            }
                        }
                    }
                }
            }
        }
    }

    fun selectItem(itemId: Long) {
        when {
            // Re-selecting the current id does nothing, so no write happens and no analytics event
            // is sent.
            selectedItemId == null || itemId != selectedItemId -> {
                selectedItemId = itemId
                val (modeType, routineLocation) = when (pickerType) {
                    PickerType.SLEEP_SOUNDS -> {
                        ModeType.SOUND to RoutineLocation.SLEEP
                    }

                    PickerType.FAVORITE_SOUNDS -> {
                        ModeType.SOUND to RoutineLocation.SLEEP
                    }

                    PickerType.FAVORITE_COLORS -> {
                        ModeType.COLOR to RoutineLocation.SLEEP
                    }

                    PickerType.SUNRISE_ALARM_COLOR -> {
                        ModeType.COLOR to RoutineLocation.ALARM
                    }

                    PickerType.SUNRISE_ALARM_SOUND -> {
                        ModeType.SOUND to RoutineLocation.ALARM
                    }
                }
                // The event is tracked only when the device reports a product; the selection is
                // saved either way.
                iotDevice.product?.let { product ->
                    analytics.trackPickerSelectionChanged(
                        pickerType = modeType,
                        pickerLocation = routineLocation,
                        product = product
                    )
                }
            }

            else -> Unit
        }
    }

    fun stopPlayingContent(onBackPressed: Boolean = false) {
        when {
            // FAVORITE_SOUNDS and SUNRISE_ALARM_COLOR keep playing unless onBackPressed is true.
            onBackPressed || pickerType == PickerType.SLEEP_SOUNDS || pickerType == PickerType.SUNRISE_ALARM_SOUND || pickerType == PickerType.FAVORITE_COLORS -> {
                viewModelScope.launchCoroutine { stopPlay() }
            }
        }
    }

    companion object {
        /**
         * These keys must stay unchanged so that values saved before recreation are read back.
         */
        private const val INTENSITY_ONCE_KEY = "OnboardingPickerViewModel.intensity_set_key"
        private const val SELECTED_ITEM_KEY = "selected.item.key"
    }
}
