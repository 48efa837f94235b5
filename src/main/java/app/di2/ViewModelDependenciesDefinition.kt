/*
 * Builds the bedtime onboarding view model from use cases for the peltaRa visibility check, the
 * save confirmation and step completion. It also takes a DeviceRecordStore, the device MAC, an
 * analytics tracker, the Environment and the Product.
 */
package app.di2

import app.api.DeviceRecordStore
import app.alrevia.AlreViaSavedConfirmationUseCase
import app.alrevia.ShouldShowPeltaRa
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Environment
import feature.peltaRa.BedtimeOnboardingViewModel
import onboarding3.SaveOnboardingStepUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewModelDependenciesDefinition : (Scope, ParametersHolder) -> BedtimeOnboardingViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): BedtimeOnboardingViewModel {
        // Everything comes from the scope: the record store is passed as eventRepository and
        // SaveOnboardingStepUseCase as markOnboardingStepComplete. With no parameters read, any
        // type the scope cannot resolve, or a failing getDeviceMac, stops creation.
        return BedtimeOnboardingViewModel(
            shouldShowPeltaRa = scope.get<ShouldShowPeltaRa>(),
            alreViaSavedConfirmationUseCase = scope.get<AlreViaSavedConfirmationUseCase>(),
            markOnboardingStepComplete = scope.get<SaveOnboardingStepUseCase>(),
            eventRepository = scope.get<DeviceRecordStore>(),
            macAddress = scope.getDeviceMac(),
            analyticsManager = scope.get<AnalyticsTracker>(),
            environment = scope.get<Environment>(),
            product = scope.get<Product>(),
        )
    }
}
