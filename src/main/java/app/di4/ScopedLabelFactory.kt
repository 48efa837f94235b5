/*
 * Koin definition that builds an IsUnderMaxAllowedSteps check from the scope's Product, device
 * MAC, scheduled-routines use case and DeviceStatusStore.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.DeviceStatusStore
import app.obvalor.GetAllScheduledRoutinesUseCase
import obvalor.validation.IsUnderMaxAllowedSteps
import co.vallenor.rest.domain.Product

internal object ScopedLabelFactory : (Scope, ParametersHolder) -> IsUnderMaxAllowedSteps {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IsUnderMaxAllowedSteps {
        // The positional order must match the constructor, and a missing definition makes Koin's
        // get throw.
        return IsUnderMaxAllowedSteps(
            scope.get<Product>(), scope.getDeviceMac(),
            scope.get<GetAllScheduledRoutinesUseCase>(), scope.get<DeviceStatusStore>()
        )
    }
}
