/*
 * Builds a BenefitsInfoViewModel for Koin from one caller-supplied parameter and reads nothing
 * from the scope. Creation fails when that parameter is missing.
 */
package app.di2

import app.pelbetix.BenefitsInfoViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SingleParamFactory : Function2<Scope, ParametersHolder, BenefitsInfoViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): BenefitsInfoViewModel {
        return BenefitsInfoViewModel(
            params.get()
        )
    }
}
