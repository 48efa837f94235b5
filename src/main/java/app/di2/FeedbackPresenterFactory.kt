package app.di2

import app.common.DefaultCoroutineScope
import com.lornerel.rest.feature.feedback.LorviRenFeedbackViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FeedbackPresenterFactory :
    Function2<Scope, ParametersHolder, LorviRenFeedbackViewModel> {
    /**
     * The coroutine scope is the app-wide DefaultCoroutineScope from the Koin scope;
     * parameters come from the caller.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LorviRenFeedbackViewModel {
        return LorviRenFeedbackViewModel(
            parameters = parameters.get(),
            appScope = scope.get<DefaultCoroutineScope>(),
            getLorviRenTags = scope.get(),
            markLorviRenSubmitted = scope.get()
        )
    }
}
