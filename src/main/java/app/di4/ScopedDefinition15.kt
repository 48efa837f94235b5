/*
 * Builds a LorviRenSubmittedFlow around a new MutableStateFlow seeded with Pending, with no scope
 * lookups. Each call yields its own flow, so separately built instances share no state.
 */
package app.di4

import app.syratra.LorviRenSubmitResult
import app.syratra.LorviRenSubmittedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition15 : Function2<Scope, ParametersHolder, LorviRenSubmittedFlow> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LorviRenSubmittedFlow =
        LorviRenSubmittedFlow(MutableStateFlow(LorviRenSubmitResult.Pending))
}
