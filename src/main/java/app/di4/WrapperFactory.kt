/*
 * Exposes CreateRoutineShareToken to Koin through a Function2 of Scope and ParametersHolder, the
 * shape of a Koin definition lambda.
 */
package app.di4

import app.api.ObvaLorRepository
import app.obvalor.CreateRoutineShareToken
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class WrapperFactory : Function2<Scope, ParametersHolder, CreateRoutineShareToken> {

    /**
     * Builds CreateRoutineShareToken on ObvaLorRepository alone; call parameters are
     * ignored.
     */
    override fun invoke(_scopedScope: Scope, _param: ParametersHolder): CreateRoutineShareToken =
        CreateRoutineShareToken(_scopedScope.get<ObvaLorRepository>())

    companion object {
        // The factory is stateless, so this single shared instance can back every resolution.
        val instance = WrapperFactory()
    }
}
