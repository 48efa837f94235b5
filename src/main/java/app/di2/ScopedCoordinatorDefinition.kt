/*
 * Creates ChooseUnwindViewModel for Koin from seven scope-resolved dependencies and the Android
 * application. The caller's parameters are ignored.
 */
package app.di2

import app.common.DefaultCoroutineScope
import app.analytics.PreviewContentLogger
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo
import app.content.playback.StopPlay
import app.preview.PreviewStateSupport
import app.quiz.ChooseUnwindViewModel
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetOnboardingWindDowns

/**
 * Lookups run in argument order, so a missing GetOnboardingWindDowns throws before anything else
 * is resolved. A missing Android context fails at androidApplication() only after the first five
 * lookups have been made. appScope uses the reified get, which resolves DefaultCoroutineScope by
 * its class with no qualifier, just like the class-based calls around it.
 */
internal object ScopedCoordinatorDefinition : Function2<Scope, ParametersHolder, ChooseUnwindViewModel> {
    /**
     * application needs Koin started with an Android context. session comes from scope.get<DefaultCoroutineScope>()
     * rather than a typed lookup.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ChooseUnwindViewModel = ChooseUnwindViewModel(
            getOnboardingWindDowns = scope.get(GetOnboardingWindDowns::class, null, null) as GetOnboardingWindDowns,
            stopPlay = scope.get(StopPlay::class, null, null) as StopPlay,
            subscriberUseCase = scope.get(GetSubscriberInfo::class, null, null) as GetSubscriberInfo,
            logPreviewContent = scope.get(PreviewContentLogger::class, null, null) as PreviewContentLogger,
            fetchSuperContent = scope.get(FetchSuperContent::class, null, null) as FetchSuperContent,
            app = scope.androidApplication(),
            appScope = scope.get<DefaultCoroutineScope>(),
            previewStateSupport = scope.get(PreviewStateSupport::class, null, null) as PreviewStateSupport,
    )
}
