/*
 * Builds a WindDownBundlesViewModel from a content id and an HBProduct passed by the caller, plus
 * four use cases resolved from the Koin scope. Unlike the other factories here, it needs neither a
 * SavedStateHandle nor the Application.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase
import com.lornerel.rest.domain.usecase.LogPreviewContent
import com.lornerel.rest.domain.usecase.content.TransportControlsUseCase
import com.lornerel.rest.domain.usecase.content.WindDownBundlesUeCase
import com.lornerel.rest.feature.quizV2.viewModel.WindDownBundlesViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WindDownBundlesViewModelFactory : (Scope, ParametersHolder) -> WindDownBundlesViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): WindDownBundlesViewModel {
        // The id and product are fetched with get by requested type rather than by elementAt
        // index. Because String and HBProduct are different types, each lookup targets its own
        // parameter.
        val contentId = params.get<String>()
        val contentPlayerType = params.get<HBProduct>()
        val windDownBundlesUeCase = scope.get<WindDownBundlesUeCase>()
        val transportControlsUseCase = scope.get<TransportControlsUseCase>()
        val getSubscriberUseCase = scope.get<GetSubscriberUseCase>()
        val logContentPreviews = scope.get<LogPreviewContent>()
        return WindDownBundlesViewModel(
            contentId,
            contentPlayerType,
            windDownBundlesUeCase,
            transportControlsUseCase,
            getSubscriberUseCase,
            logContentPreviews
        )
    }
}
