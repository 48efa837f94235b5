/*
 * Koin definition for RoutineService: Retrofit from the scope builds the implementation, and
 * because it is registered as single it is created once.
 */
package co.vallenor.rest.data.api

import co.vallenor.rest.data.api.service.RoutineService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.create

internal object RoutineServiceFactory : (Scope, ParametersHolder) -> RoutineService {

    override fun invoke(scope: Scope, holder: ParametersHolder): RoutineService {
        val retrofit: Retrofit = scope.get()
        return retrofit.create()
    }
}
