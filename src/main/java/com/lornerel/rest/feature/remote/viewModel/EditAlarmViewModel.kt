/*
 * Holds small state transformers for an alarm being edited. Each action class captures its input
 * when built, and its invoke returns a copy of InternalEditedAlarmState with one field replaced. A
 * mapper merges the device's content selection with the edited state's sunrise colour info. A
 * message helper appends an error item whose dismiss lambda calls back into EditAlarmSupport.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import kotlinx.datetime.LocalTime
import app.ui5.MessageItem2
import app.ui5.OperationResult
import app.ui5.StringSource
import app.device.settings.ContentSelectionState
import app.common.toRawValue

private class CurrentSelectionMapper {

    suspend fun map(
        state: InternalEditedAlarmState?,
        selection: ContentSelectionState,
    ): CurrentContentSelection {
        // Colour and sound always come from the selection. A null state gives a null
        // colorSelectionInfo.
        return CurrentContentSelection(
            color = selection.color,
            sound = selection.sound,
            colorSelectionInfo = state?.sunriseColorSelectionInfo,
        )
    }
}

// state changing actions

private class TimeSelectorSetState(
    private val hour: Int,
    private val minute: Int,
) {

    suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
        // kotlinx.datetime LocalTime throws if hour is outside 0..23 or minute outside 0..59.
        return state.copy(time = LocalTime(hour = hour, minute = minute))
    }
}

private class RepeatSelectorSetDaysState(private val days: List<Boolean>) {

    suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
        // The list is stored as given. Its length is not checked here, unlike the fixed
        // seven-entry presets below.
        return state.copy(selectedDays = days)
    }
}

private class RepeatSelectorNoneState {

    suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
        // Seven false entries mean no day is selected.
        return state.copy(selectedDays = listOf(false, false, false, false, false, false, false))
    }
}

private class RepeatSelectorWeekdaysState {

    suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
        // The first and last entries are false and the middle five are true.
        return state.copy(selectedDays = listOf(false, true, true, true, true, true, false))
    }
}

private class ColorChangedState(
    private val contentId: ContentId,
) {

    suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
        // The raw contentId is wrapped as ColorSelectionInfo.Content, whereas
        // SunriseCarouselColorState stores any info unchanged.
        return state.copy(sunriseColorSelectionInfo = ColorSelectionInfo.Content(contentId))
    }
}

private class SunriseCarouselEnabledState(
    private val enabled: Boolean,
) {

    suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
        return state.copy(isSunriseCarouselOpen = enabled)
    }
}

private class SunriseCarouselColorState(
    private val info: ColorSelectionInfo,
) {

    suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
        return state.copy(sunriseColorSelectionInfo = info)
    }
}

private class VolumeSliderSetState(
    private val volume: Float,
) {

    suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
        // The float is converted with toRawValue before it is stored, so volumeValue holds the
        // converted form.
        return state.copy(volumeValue = volume.toRawValue())
    }
}

// messages

private fun EditAlarmSupport.ClearMessagesDismissAction(): OperationResult.() -> Unit = {
    dismissMessage(this)
}

/**
 * The lambda runs with the dismissed OperationResult as its receiver and passes that result to
 * dismissMessage.
 */
private fun EditAlarmSupport.UnexpectedErrorDismissAction(): OperationResult.() -> Unit = {
    dismissMessage(this)
}

private class UnexpectedErrorMessageUpdate(
    private val support: EditAlarmSupport,
) {

    /**
     * This appends rather than replaces, so each call adds another error item.
     */
    operator fun invoke(messages: MutableList<OperationResult>) {
        messages += MessageItem2(
            StringSource.fromResource(R.string.unexpected_error_body),
            OperationResult.Type.Error,
            support.UnexpectedErrorDismissAction(),
        )
    }
}
