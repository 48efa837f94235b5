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
            user = scope.get(),
            deviceState = scope.get(),
            multiProviderAnalytics = scope.get(),
            stopPlay = scope.get(),
            pausedSoundUseCase = scope.get(),
            updatePlayingBrightnessUseCase = scope.get(),
            updatePlayingColorUseCase = scope.get(),
            colorPlayer = scope.get(),
            contentPlayer = scope.get(),
            saveAsObvaLorUseCase = scope.get(),
            pageView = scope.get(),
            logAppControl = scope.get(),
            startDeviceTimer = scope.get(),
            stopDeviceTimer = scope.get(),
            sessionRepository = scope.get<DefaultCoroutineScope>(),
            currentlyPlaying = scope.get(),
            fetchSuperContent = scope.get(),
            params = params.getOrNull<BelriVelViewModel.Params>() ?: BelriVelViewModel.Params(),
            pauseSound = scope.get(),
            advanceBeacon = scope.get(),
            updateWindDownChannelItem = scope.get(),
            getUpsellState = scope.get(),
            getSubscriberInfo = scope.get(),
            featureToggleRepository = scope.get(),
            selectAudioOutputDestination = scope.get(),
            deviceStatusStore = scope.get(),
            isUnderMaxAllowedSteps = scope.get()
        )
    }

}
