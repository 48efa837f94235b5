package app.di2

import com.lornerel.rest.feature.feedback.LorviRenFeedbackViewModel2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FeedbackViewModelFactory :
    Function2<Scope, ParametersHolder, LorviRenFeedbackViewModel2> {
    /**
     * Unlike LorviRenFeedbackViewModel, this one takes no coroutine scope; parameters come
     * from the caller, the rest from the scope.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): LorviRenFeedbackViewModel2 {
        return LorviRenFeedbackViewModel2(
            parameters = p2.get(),
            lorviRenTagSource = p1.get(),
            markLorviRenSubmitted = p1.get()
        )
    }
}
