/*
 * Creates the member view model with its one dependency, the member use case, resolved by type
 * from the scope.
 */
package app.di2

import member.MemberViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SingleDepViewModelDefinition : Function2<Scope, ParametersHolder, MemberViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MemberViewModel {
        return MemberViewModel(getMemberUseCase = scope.get())
    }
}
