package app.di2

import nps2.NpsSurveyFeedbackViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ThreeDepViewModelDefinition : Function2<Scope, ParametersHolder, NpsSurveyFeedbackViewModel> {
    override fun invoke(p1: Scope, p2: ParametersHolder): NpsSurveyFeedbackViewModel {
        // All three dependencies are resolved from the scope; none comes from caller parameters.
        return NpsSurveyFeedbackViewModel(
            createFeedback = p1.get(),
            getMemberUseCase = p1.get(),
            npsSurveyManagement = p1.get())
    }
}
