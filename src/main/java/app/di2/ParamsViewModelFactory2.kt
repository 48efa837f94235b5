/*
 * Builds PickerViewModel for Koin by combining two caller-supplied values with collaborators from
 * the scope. Both initialState and savedState come from the caller's parameters and are resolved
 * by their expected types, so the caller must pass both when requesting the ViewModel. Colors,
 * sounds, alarm sounds and alarm colors each arrive through a separate use case. Playback goes
 * through ContentPlayer, PlayColor and StopPlay, and analytics go through MultiProviderAnalytics.
 */
package app.di2

import app.content.playback.ContentPlayer
import app.content.playback.PlayColor
import app.content.playback.StopPlay
import app.content.usecase.GetPickerAlarmColors
import app.content.usecase.GetPickerAlarmSounds
import app.content.usecase.GetPickerColors
import app.content.usecase.GetPickerSounds
import app.quiz.PickerViewModel
import app.routine4.IoTDevice
import analytics.bridge.MultiProviderAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParamsViewModelFactory2 : (Scope, ParametersHolder) -> PickerViewModel {
    /**
     * Scope bindings are resolved by explicit class, so each one must be registered under exactly
     * that type.
     */
    override operator fun invoke(scope: Scope, params: ParametersHolder): PickerViewModel =
        PickerViewModel(
            iotDevice = scope.get(IoTDevice::class),
            initialState = params.get(),
            savedState = params.get(),
            getPickerColors = scope.get(GetPickerColors::class),
            getPickerSounds = scope.get(GetPickerSounds::class),
            getPickerAlarmSounds = scope.get(GetPickerAlarmSounds::class),
            getPickerAlarmColors = scope.get(GetPickerAlarmColors::class),
            contentPlayer = scope.get(ContentPlayer::class),
            playColor = scope.get(PlayColor::class),
            stopPlay = scope.get(StopPlay::class),
            analytics = scope.get(MultiProviderAnalytics::class)
        )
}
