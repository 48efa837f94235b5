/*
 * Binds HatchAPI to the HatchApiClient value itself, so every request returns that same object and
 * never a newly built one.
 */
package app.di2

import co.vallenor.rest.data.api.HatchAPI
import com.lornerel.rest.api.HatchApiClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HatchApiDefinition : Function2<Scope, ParametersHolder, HatchAPI> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HatchAPI {
        return HatchApiClient
    }
}
