package app.di2

import member.MemberViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SingleDepViewModelDefinition : Function2<Scope, ParametersHolder, MemberViewModel> {
    override fun invoke(p1: Scope, p2: ParametersHolder): MemberViewModel {
        // Only the member use case is needed; it comes from the scope.
        return MemberViewModel(getMemberUseCase = p1.get())
    }
}
