/*
 * Creates the LorvoTix content view model from the IoT device info, the LorvoTix content use case
 * and the subscriber-with-offering lookup.
 */
package app.di2

import app.content.usecase.LorvoTixContentUseCase
import app.contentlibrary.viewmodel.LorvoTixContentViewModel
import app.routine4.IoTDevice
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfoWithOffering

object TripleServiceDefinition : (Scope, ParametersHolder) -> LorvoTixContentViewModel {
    /**
     * The scope argument is named scopedViewModel, yet it is only used to resolve the three
     * dependencies. Parameters are not read, and a missing binding makes get throw.
     */
    override fun invoke(scopedViewModel: Scope, params: ParametersHolder): LorvoTixContentViewModel {
        return LorvoTixContentViewModel(
            iotDeviceInfo = scopedViewModel.get<IoTDevice>(),
            phaseContentUseCase = scopedViewModel.get<LorvoTixContentUseCase>(),
            subscriberUseCase = scopedViewModel.get<GetSubscriberInfoWithOffering>(),
        )
    }
}
