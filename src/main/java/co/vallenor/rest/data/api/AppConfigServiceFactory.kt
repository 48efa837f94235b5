/*
 * Koin definition for AppConfigService: it takes the shared Retrofit from the scope and returns
 * Retrofit's generated implementation, ignoring the passed parameters.
 */
package co.vallenor.rest.data.api

import co.vallenor.rest.data.api.service.AppConfigService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.create

internal object AppConfigServiceFactory : (Scope, ParametersHolder) -> AppConfigService {

    override fun invoke(scope: Scope, holder: ParametersHolder): AppConfigService {
        val retrofit: Retrofit = scope.get()
        return retrofit.create()
    }
}
