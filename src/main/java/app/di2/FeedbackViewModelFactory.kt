package app.di2

import com.lornerel.rest.feature.feedback.LorviRenFeedbackViewModelV1
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FeedbackViewModelFactory :
    Function2<Scope, ParametersHolder, LorviRenFeedbackViewModelV1> {
    /**
     * Unlike LorviRenFeedbackViewModel, this one takes no coroutine scope; parameters come
     * from the caller, the rest from the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LorviRenFeedbackViewModelV1 {
        return LorviRenFeedbackViewModelV1(
            parameters = parameters.get(),
            getLorviRenTagsV1 = scope.get(),
            markLorviRenSubmittedV1 = scope.get()
        )
    }
}
