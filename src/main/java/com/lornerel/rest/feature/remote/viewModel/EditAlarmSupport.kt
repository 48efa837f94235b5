/*
 * Backs an alarm edit form by reading and rewriting the shared editedAlarmState flow instead of
 * keeping its own copy. That state is combined with the content selection to build preview
 * content, and form state is combined with form items to build the screen view state. Each field
 * handler launches a coroutine on the given scope that copies the current state with one field
 * changed, and does nothing while that state is null. Saving, closing, deleting and showing alerts
 * go through the injected callbacks.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedId
import com.lornerel.rest.R
import app.common.toRawValue
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.editform.EditFormItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import app.content.playback.PreviewingContent
import prompt.Alert
import prompt.ConfirmationPrompt
import app.obvalor.UpdateResult
import app.device.settings.ContentSelectionState
import app.device.settings.EditFormScreenViewState
import app.device.settings.EditFormState
import settings.getEditorTitle
import app.ui5.StringSource
import kotlin.time.Duration

class EditAlarmSupport(
    private val scope: CoroutineScope,
    private val editPhaseType: EditPhaseType,
    private val existingAlarmId: Long?,
    private val editedAlarmState: MutableStateFlow<InternalEditedAlarmState?>,
    contentSelectionState: Flow<ContentSelectionState>,
    formState: Flow<EditFormState>,
    formItems: Flow<List<EditFormItem>>,
    private val closeAction: () -> Unit,
    private val saveAlarm: suspend (InternalEditedAlarmState?) -> UpdateResult,
    private val removeAlarm: (Long) -> Unit,
    private val showAlerts: (MutableList<Alert>.() -> Unit) -> Unit,
    private val log: (() -> String) -> Unit,
) {

    // Only selections that already carry both a color and a sound can be previewed.
    private val readyContentSelection: Flow<ContentSelectionState> =
        contentSelectionState.filter { it.selectedColor != null && it.selectedSound != null }

    /**
     * combine emits nothing until both flows have emitted, so no preview appears before a ready
     * selection arrives. The color comes from selection.selectedColor only when the state has
     * selected color content and color is enabled; otherwise defaultColor is used. Sound follows
     * the same rule with soundId and isSoundEnabled. With no state at all, brightness and volume
     * fall back to the raw values of 0.5 and 0.35.
     */
    val previewingContent: Flow<PreviewingContent> =
        combine(editedAlarmState, readyContentSelection) { state, selection ->
            PreviewingContent(
                color = state?.colorSelection?.selectedContent?.takeIf { state.isColorEnabled }
                    ?.let { selection.selectedColor } ?: selection.defaultColor,
                brightness = state?.brightness ?: toRawValue(0.5f),
                sound = state?.soundId?.takeIf { state.isSoundEnabled }
                    ?.let { selection.selectedSound } ?: selection.defaultSound,
                volume = state?.volume ?: toRawValue(0.35f),
            )
        }

    /**
     * Whether existingAlarmId is null decides the argument given to getEditorTitle, and
     * validateThenSave is passed as the save action.
     */
    val viewState: Flow<EditFormScreenViewState> = combine(formState, formItems) { state, items ->
        createEditAlarmViewState(
            state.content,
            items,
            state.saveState,
            state.messaging.banner,
            state.messaging.alerts,
            getEditorTitle(editPhaseType, existingAlarmId == null),
            closeAction,
            ::validateThenSave,
        )
    }

    /**
     * A null state or a null soundId both map to ContentId.ById(0L).
     */
    val selectedSoundContent: (InternalEditedAlarmState?) -> ContentId = { state ->
        ContentId.ById(state?.soundId ?: 0L)
    }

    val selectedColorContent: (InternalEditedAlarmState?) -> ContentId? = { state ->
        state?.colorSelection?.selectedContent
    }

    fun onSoundChanged(content: ContentId) {
        // Stores the id from resolvedId(), not the ContentId itself.
        updateState { it.copy(soundId = content.resolvedId()) }
    }

    fun onAlarmSoundEnabledChanged(enabled: Boolean) {
        updateState { it.copy(isSoundEnabled = enabled) }
    }

    fun onBrightnessChanged(fraction: Float) {
        updateState { it.copy(brightness = toRawValue(fraction)) }
    }

    fun onDurationChanged(duration: Duration) {
        // Truncates to whole minutes before the Int conversion, so 90 seconds is stored as 1.
        updateState { it.copy(durationMinutes = duration.inWholeMinutes.toInt()) }
    }

    fun onDurationPickerToggled() {
        // Each call launches its own coroutine and flips the value it reads at that point, so two
        // quick calls return the picker to its starting state.
        updateState { it.copy(isDurationPickerExpanded = !it.isDurationPickerExpanded) }
    }

    fun createDiscardChangesButtonConfig(text: StringSource): ConfirmationPrompt.Button =
        createConfirmationMessageButtonConfig(text = text) { discardChanges() }

    fun confirmDeleteAlarm(alarmId: Long) {
        showAlerts {
            val message = StringSource.fromResource(R.string.you_cant_undo_this_action)
            val title = StringSource.fromResource(R.string.you_cant_undo_this_action)
            val buttons = listOf(
                createConfirmationMessageButtonConfig(text = StringSource.fromResource(R.string.confirm)) {
                    deleteAlarm(alarmId)
                },
                createConfirmationMessageButtonConfig(
                    style = ConfirmationPrompt.ButtonStyle.SECONDARY_DARK,
                    text = StringSource.fromResource(R.string.cancel),
                ),
            )
            // Queues the prompt through showAlerts. Only the confirm button triggers deleteAlarm.
            add(ConfirmationPrompt(title, message, buttons))
        }
    }

    /**
     * Returns the launched Job. saveAlarmChanges only logs the outcome, so this class changes no
     * state after saving.
     */
    private fun validateThenSave(): Job = scope.launch { saveAlarmChanges() }

    private suspend fun saveAlarmChanges() {
        log { "saveAlarmChanges" }
        // Passes the state held when the coroutine runs, which may be null.
        val result = saveAlarm(editedAlarmState.value)
        log { "saveAlarmChanges result: $result" }
        if (result is UpdateResult.Success) {
            log { "Saved alarm changes!" }
        } else {
            log { "Unable to save alarm changes!" }
        }
    }

    private fun discardChanges() {
        closeAction()
    }

    private fun deleteAlarm(alarmId: Long) {
        removeAlarm(alarmId)
    }

    private fun updateState(transform: suspend (InternalEditedAlarmState) -> InternalEditedAlarmState) {
        scope.launch {
            // Applies the transform to the value read inside the coroutine, so a change queued
            // before the state is set is dropped.
            editedAlarmState.value?.let { editedAlarmState.value = transform(it) }
        }
    }
}
