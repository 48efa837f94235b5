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
    override fun invoke(p1: Scope, p2: ParametersHolder): LorviRenFeedbackViewModelV1 {
        return LorviRenFeedbackViewModelV1(
            parameters = p2.get(),
            getLorviRenTagsV1 = p1.get(),
            markLorviRenSubmittedV1 = p1.get()
        )
    }
}
