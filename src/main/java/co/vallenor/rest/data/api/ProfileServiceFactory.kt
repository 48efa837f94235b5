/*
 * Koin definition that turns the ProfileService interface into a working client through the
 * scope's Retrofit; the parameters holder goes unused.
 */
package co.vallenor.rest.data.api

import co.vallenor.rest.data.api.service.ProfileService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.create

internal object ProfileServiceFactory : (Scope, ParametersHolder) -> ProfileService {

    override fun invoke(scope: Scope, holder: ParametersHolder): ProfileService {
        val retrofit: Retrofit = scope.get()
        return retrofit.create()
    }
}
