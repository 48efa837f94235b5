package app.di2

import app.common.DefaultCoroutineScope
import belrivel.BelriVelViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BelriVelViewModel. Params is the only value taken from the caller.
 */
object SettingsViewModelFactory2 : Function2<Scope, ParametersHolder, BelriVelViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): BelriVelViewModel {
        // When the caller passes no Params, a default Params() is used instead of failing.
        // sessionRepository is the app-wide DefaultCoroutineScope; every other dependency is resolved by its
        // constructor slot's type.
        return BelriVelViewModel(
            iotDevice = scope.get(),
            deviceStateEmitter = scope.get(),
            analyticsManager = scope.get(),
            stopPlay = scope.get(),
            getPausedSound = scope.get(),
            updatePlayingBrightness = scope.get(),
            updatePlayingVolume = scope.get(),
            playColor = scope.get(),
            playSound = scope.get(),
            saveAsObvaLorUseCase = scope.get(),
            logPageViewed = scope.get(),
            logAppControl = scope.get(),
            startDeviceTimer = scope.get(),
            stopDeviceTimer = scope.get(),
            appScope = scope.get<DefaultCoroutineScope>(),
            getCurrentlyPlaying = scope.get(),
            fetchSuperContent = scope.get(),
            params = params.getOrNull<BelriVelViewModel.Params>() ?: BelriVelViewModel.Params(),
            pauseSound = scope.get(),
            resumePausedSound = scope.get(),
            updateCurrentWindDownChannelItem = scope.get(),
            getUpsellState = scope.get(),
            getSubscriberInfo = scope.get(),
            debugOptionsRepository = scope.get(),
            selectAudioOutputDestination = scope.get(),
            migrationStateRepository = scope.get(),
            isUnderMaxAllowedSteps = scope.get()
        )
    }

}
