/*
 * Drives a cue setup screen where the user picks days, a time and a sound-and-light combo,
 * previews the combo and saves the cue. User choices live in internalState, while the save
 * progress and the no-days alert sit in their own flows. All three are combined with the combo
 * list into viewState. Choosing a combo fetches its sound and light content and pushes a
 * PreviewingContent into previewState, which feeds audioPreview. createCue saves from a snapshot
 * of internalState and clears the pending onboarding event only when the save succeeds.
 */
package com.lornerel.rest.feature.remote.adult.valrimex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.DaySchedule
import app.common.toRawValue
import app.content.playback.PreviewingContent
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetCuesAudioLightComboList
import app.events.ClearPendingEvent
import app.preview.PreviewStateSupport
import app.obvalor.UpdateResult
import app.sounds.AudioLightCombo
import app.util.kotlin.TimeOfDay
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.usecase.cue.CreateNewCue
import app.util.kotlin.localTimeOf
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.contentIdsMatch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CueSetupViewModel(
    private val getCuesAudioLightComboList: GetCuesAudioLightComboList,
    private val fetchSuperContent: FetchSuperContent,
    private val createNewCue: CreateNewCue,
    private val clearPendingEvent: ClearPendingEvent,
    previewStateSupport: PreviewStateSupport,
) : ViewModel() {

    /**
     * Defaults match InternalState, with the first five of seven days on and the time set to
     * 22:00.
     */
    data class ViewState(
        val selectedDays: DaySchedule = DaySchedule(listOf(true, true, true, true, true, false, false)),
        val selectedTime: TimeOfDay = localTimeOf(22, 0),
        val cues: List<CueContentCardState> = emptyList(),
        val saving: SaveStatus = SaveStatus.None,
        val saveButtonEnabled: Boolean = false,
        val showNoDaysSelectedAlert: Boolean = false,
    )

    /**
     * Saving is set before the use case runs. Success comes only from an UpdateResult.SUCCESS
     * result, and any other result goes back to None.
     */
    enum class SaveStatus {
        None, Saving, Success
    }

    /**
     * isPlaying marks the card whose audioId equals the selected combo's sound id, and onClick
     * selects that card's combo.
     */
    data class CueContentCardState(
        val audioId: ContentId,
        val primaryImage: ImageSource2,
        val title: StringSource,
        val isPlaying: Boolean,
        val onClick: () -> Unit,
    )

    /**
     * Holds only what the user picked; save and alert state are kept apart so they can change
     * without copying this.
     */
    private val internalState = MutableStateFlow(InternalState())
    private val saveState = MutableStateFlow(SaveStatus.None)
    private val noDaysAlertShown = MutableStateFlow(false)

    /**
     * Runs the use case and emits a single list. Because combine waits for every source to emit
     * first, viewState emits nothing until this list has loaded.
     */
    private val comboList = suspend {
        getCuesAudioLightComboList()
    }.asFlow()

    /**
     * Null means nothing is previewing. audioPreview only sees non-null values through
     * filterNotNull, so setting null stops new content reaching it but does not send it a null.
     */
    private val previewState = MutableStateFlow<PreviewingContent?>(null)
    private val audioPreview = previewStateSupport.createPreviewState(
        previewState.filterNotNull(),
        viewModelScope
    )

    /**
     * Every change to any of the four sources rebuilds the whole ViewState, including every card.
     */
    val viewState = combine(
        internalState,
        comboList,
        saveState,
        noDaysAlertShown
    ) { state, combos, saveStatus, showNoDaysAlert ->
        val selected = state.selectedAudioLight
        // The save button is enabled exactly when a combo is selected; days and time don't affect
        // it.
        ViewState(
            selectedDays = state.selectedDays,
            selectedTime = state.selectedTime,
            cues = combos.map { it.buildCardState(selected?.sound?.id) { selectAudioLightCombo(it) } },
            saving = saveStatus,
            saveButtonEnabled = selected != null,
            showNoDaysSelectedAlert = showNoDaysAlert,
        )
    }

    private fun selectAudioLightCombo(selectedCombo: AudioLightCombo) {
        // Nothing to do when this combo's sound is already the one being previewed.
        if (!previewState.value?.soundContent?.contentId.contentIdsMatch(selectedCombo.sound.id)) {
            viewModelScope.launch {
                // The selection is updated before the fetches, so the card shows as playing before
                // its content has loaded.
                internalState.update { it.copy(selectedAudioLight = selectedCombo) }
                val brightness = toRawValue(1f)
                val volume = toRawValue(0.75f)
                // The sound and light content are fetched one after the other, not in parallel.
                val soundContent = fetchSuperContent.fetchContent(
                    selectedCombo.sound.id,
                    SoundContent2::class
                )
                val lightContent = fetchSuperContent.fetchContent(
                    selectedCombo.light.id,
                    ColorItem::class
                )
                // Setting this value passes the new content through filterNotNull into
                // audioPreview.
                previewState.value =
                    PreviewingContent(
                        soundContent = soundContent,
                        volume = volume,
                        colorContent = lightContent,
                        brightness = brightness
                    )
                // dismiss runs only after both fetches finish and the new preview value is set.
                audioPreview.dismiss()
            }
        }
    }

    private fun AudioLightCombo.buildCardState(
        selectedSoundId: ContentId?,
        togglePreview: (AudioLightCombo) -> Unit,
    ): CueContentCardState = CueContentCardState(
        audioId = sound.id,
        primaryImage = ImageSource2.fromSource(sound.imageUrl),
        title = StringSource.literal(sound.title),
        isPlaying = sound.id == selectedSoundId,
        onClick = { togglePreview(this) }
    )

    /**
     * Clearing the selection also disables the save button through viewState.
     */
    fun clearCueSelection() {
        internalState.update { it.copy(selectedAudioLight = null) }
        previewState.value = null
        viewModelScope.launch {
            audioPreview.show()
        }
    }

    /**
     * The selection, days and time are read once here, so later edits don't change a save already
     * under way.
     */
    fun createCue() {
        saveState.value = SaveStatus.Saving
        val state = internalState.value
        // The smart cast on selectedAudioLight holds because state is a local snapshot of an
        // immutable data class.
        if (state.selectedAudioLight != null) {
            viewModelScope.launch {
                val newSaveState = if (createNewCue(
                        startTime = state.selectedTime,
                        days = state.selectedDays,
                        selectedSoundId = state.selectedAudioLight.sound.id,
                        selectedColorId = state.selectedAudioLight.light.id
                    ) == UpdateResult.SUCCESS
                ) {
                    // The onboarding flag is cleared only on a successful save.
                    clearPendingEvent(ScreenFlag.RESTORE_V4_CUE_ONBOARDING)
                    SaveStatus.Success
                } else {
                    SaveStatus.None
                }
                saveState.value = newSaveState
            }
        }
    }

    fun dismissNoDaysAlert() {
        noDaysAlertShown.update { false }
    }

    /**
     * With no day selected the no-days alert shows instead of moving on.
     */
    fun onSaveClicked(onNavigateToLightAndSound: () -> Unit) {
        if (!internalState.value.selectedDays.hasRepeat) {
            noDaysAlertShown.update { true }
        } else {
            onNavigateToLightAndSound()
        }
    }

    /**
     * The list is wrapped as given, with no length check here.
     */
    fun setSelectedDays(selectedDays: List<Boolean>) {
        internalState.update { it.copy(selectedDays = DaySchedule(selectedDays)) }
    }

    /**
     * first is the hour and second the minute, in the same order as the default localTimeOf(22,
     * 0); for example, (7, 30) becomes localTimeOf(7, 30).
     */
    fun setSelectedTime(selectedTime: Pair<Int, Int>) {
        internalState.update {
            it.copy(selectedTime = localTimeOf(selectedTime.first, selectedTime.second))
        }
    }

    /**
     * Starts with no combo selected, so the save button begins disabled.
     */
    data class InternalState(
        val selectedDays: DaySchedule = DaySchedule(listOf(true, true, true, true, true, false, false)),
        val selectedTime: TimeOfDay = localTimeOf(22, 0),
        val selectedAudioLight: AudioLightCombo? = null,
    )
}
