/*
 * Builds a SavePendingOnboardingStepUseCase for Koin from four scope lookups. It passes them to
 * the constructor in the reverse of the order they were fetched, and it never reads the
 * parameters.
 */
package app.di4

import app.api.AppPreferences
import app.api.DeviceEventRepository
import app.api.DeviceStatusStore
import paywall2.GetSubscriberInfo
import onboarding3.SavePendingOnboardingStepUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleDefinition1 : Function2<Scope, ParametersHolder, SavePendingOnboardingStepUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SavePendingOnboardingStepUseCase {
        // dependencies are resolved in this order, then passed in constructor order
        val appPreferences: AppPreferences = scope.get()
        // Lookup order only decides which definitions Koin may create first. Because the call is
        // positional, the argument order below, not the order of these lookups, must match the
        // constructor's parameter list.
        val getSubscriberInfo: GetSubscriberInfo = scope.get()
        val deviceEventRepository: DeviceEventRepository = scope.get()
        val deviceStatusStore: DeviceStatusStore = scope.get()
        return SavePendingOnboardingStepUseCase(deviceStatusStore, deviceEventRepository, getSubscriberInfo, appPreferences)
    }
}
