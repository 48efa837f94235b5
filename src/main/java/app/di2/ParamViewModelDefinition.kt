/*
 * Builds the device-already-registered view model from a Product passed in when the view model is
 * requested and a support ticket use case taken from the scope.
 */
package app.di2

import app.deviceregistration.DeviceAlreadyRegisteredViewModel
import co.vallenor.rest.domain.Product
import co.vallenor.rest.usecase.zendesk.CreateSupportTicket
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ParamViewModelDefinition : Function2<Scope, ParametersHolder, DeviceAlreadyRegisteredViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceAlreadyRegisteredViewModel {
        // The Product is found by its type, not its position, so the caller must pass one among
        // the parameters or Koin throws.
        val deviceProduct: Product = parameters.get()
        val createSupportTicket: CreateSupportTicket = scope.get()
        return DeviceAlreadyRegisteredViewModel(deviceProduct, createSupportTicket)
    }
}
