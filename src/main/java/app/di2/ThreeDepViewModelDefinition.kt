package app.di2

import app.promotion.PromotionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ThreeDepViewModelDefinition : Function2<Scope, ParametersHolder, PromotionViewModel> {
    override fun invoke(p1: Scope, p2: ParametersHolder): PromotionViewModel {
        // All three dependencies are resolved from the scope; none comes from caller parameters.
        return PromotionViewModel(
            feedbackSubmitter = p1.get(),
            getMemberUseCase = p1.get(),
            rateAppTracker = p1.get())
    }
}
