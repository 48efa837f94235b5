/*
 * Builds a SoundLibraryViewModel for Koin. It combines dependencies resolved from the scope with
 * values the caller supplies through the parameters holder, plus the Android application from the
 * Koin context.
 */
package app.di2

import app.library.SoundLibraryViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SetupViewModelFactory : Function2<Scope, ParametersHolder, SoundLibraryViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): SoundLibraryViewModel {
        // sound is required from params, so creation fails if the caller passes no matching value.
        // fetchSoundLibraryParams uses getOrNull() and is null when the caller leaves it out.
        return SoundLibraryViewModel(
            user = scope.get(),
            sound = params.get(),
            fetchSoundLibrary = scope.get(),
            subscriberInfoWithOfferingUseCase = scope.get(),
            application = scope.androidApplication(),
            fetchSoundLibraryParams = params.getOrNull(),
            tracker = scope.get(),
            pageView = scope.get(),
            idlingResource = scope.get(),
            getSelviRexByCategoryId = scope.get(),
            getTargetedLibrarySelviRex = scope.get(),
            featureToggleRepository = scope.get(),
            getPrineRexList = scope.get()
        )
    }

}
