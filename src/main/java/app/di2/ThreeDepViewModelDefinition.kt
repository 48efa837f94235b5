/*
 * Creates the NPS survey feedback view model from three collaborators resolved from the scope:
 * feedback creation, the member use case and survey management; parameters passed at call time are
 * ignored.
 */
package app.di2

import nps2.NpsSurveyFeedbackViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ThreeDepViewModelDefinition : Function2<Scope, ParametersHolder, NpsSurveyFeedbackViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NpsSurveyFeedbackViewModel {
        return NpsSurveyFeedbackViewModel(
            createFeedback = scope.get(),
            getMemberUseCase = scope.get(),
            npsSurveyManagement = scope.get())
    }
}
