/*
 * Builds a GetProductPaywallCopyUseCase as a Koin definition. It makes three unqualified scope
 * lookups and adds the Android application, passing each to the constructor by name.
 */
package app.di2

import app.api.AppPreferences
import app.api.DeviceRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.GetProductPaywallCopyUseCase
import paywall2.GetSubscriberInfoWithOffering

internal object ScopedApplicationDefinition : Function2<Scope, ParametersHolder, GetProductPaywallCopyUseCase> {
    /**
     * Kotlin evaluates these arguments in the order written, so a missing AppPreferences
     * definition throws before the other lookups are tried. androidApplication() throws if Koin
     * was started without an Android context.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): GetProductPaywallCopyUseCase = GetProductPaywallCopyUseCase(
            configRepository = scope.get(AppPreferences::class, null, null) as AppPreferences,
            nightlightRepository = scope.get(DeviceRepository::class, null, null) as DeviceRepository,
            getSubscriberInfoWithOffering = scope.get(GetSubscriberInfoWithOffering::class, null, null) as GetSubscriberInfoWithOffering,
            applicationContext = scope.androidApplication(),
    )
}
