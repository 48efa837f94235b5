/*
 * Koin definition returning Retrofit's generated DeviceService; the Retrofit comes from the same
 * scope and the parameters holder is never read.
 */
package co.vallenor.rest.data.api

import co.vallenor.rest.data.api.service.DeviceService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.create

internal object DeviceServiceFactory : (Scope, ParametersHolder) -> DeviceService {

    override fun invoke(scope: Scope, holder: ParametersHolder): DeviceService {
        val retrofit: Retrofit = scope.get()
        return retrofit.create()
    }
}
