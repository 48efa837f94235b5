/*
 * Supplies WindDownBundlesViewModel to Koin by resolving six unqualified dependencies from the
 * scope and passing them to its constructor. Nothing is read from the caller's parameters.
 */
package app.di2

import app.analytics.PreviewContentLogger
import app.api.ContentLibraryRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo
import app.content.playback.PlayContent
import app.content.playback.StopPlay
import app.quiz.WindDownBundlesViewModel
import app.content.usecase.WindDownBundlesUseCase

internal object ScopedBindingDefinition : Function2<Scope, ParametersHolder, WindDownBundlesViewModel> {
    /**
     * Each invoke builds a new view model. If any of the six types has no definition in the scope,
     * its lookup throws and the constructor is never reached.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): WindDownBundlesViewModel = WindDownBundlesViewModel(
            useCase = scope.get(WindDownBundlesUseCase::class, null, null) as WindDownBundlesUseCase,
            subscriberUseCase = scope.get(GetSubscriberInfo::class, null, null) as GetSubscriberInfo,
            logPreviewContent = scope.get(PreviewContentLogger::class, null, null) as PreviewContentLogger,
            stopPlay = scope.get(StopPlay::class, null, null) as StopPlay,
            playContent = scope.get(PlayContent::class, null, null) as PlayContent,
            contentRepository = scope.get(ContentLibraryRepository::class, null, null) as ContentLibraryRepository,
    )
}
