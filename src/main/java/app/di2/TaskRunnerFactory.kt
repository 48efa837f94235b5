/*
 * Koin factory for ProgressiveOnboardingViewModel that resolves three dependencies from the scope
 * and takes the onboarding steps from an Array<OnboardingStep> passed as a parameter.
 */
package app.di2

import app.riot.viewmodel.ProgressiveOnboardingViewModel
import co.vallenor.rest.domain.model.OnboardingStep
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

object TaskRunnerFactory : Function2<Scope, ParametersHolder, ProgressiveOnboardingViewModel> {
    /**
     * The array is spread with * into the constructor's vararg steps, and if no array is supplied,
     * DefinitionParameterException is thrown instead.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ProgressiveOnboardingViewModel =
        ProgressiveOnboardingViewModel(
            ioTDevice = scope.get(),
            analyticsManager = scope.get(),
            progressiveOnboardingUseCase = scope.get(),
            steps = *(
            params.getOrNull<Array<OnboardingStep>>() ?: throw DefinitionParameterException("No value found for type '${Array<OnboardingStep>::class.getFullName()}'")))
}
