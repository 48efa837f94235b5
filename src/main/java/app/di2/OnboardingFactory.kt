/*
 * Builds an UpsellBottomSheetViewModel for Koin, taking every value from the scope p1.
 */
package app.di2

import bottomsheet.UpsellBottomSheetViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnboardingFactory : Function2<Scope, ParametersHolder, UpsellBottomSheetViewModel> {
    override fun invoke(p1: Scope, p2: ParametersHolder): UpsellBottomSheetViewModel {
        // macAddress comes from the getDeviceMac extension on the scope rather than from p2, which
        // is never read. The other five arguments are resolved by type.
        return UpsellBottomSheetViewModel(
            macAddress = p1.getDeviceMac(),
            product = p1.get(),
            scheduledEventRepository = p1.get(),
            getSubscriberInfo = p1.get(),
            logPageViewed = p1.get(),
            logBottomSheetButtonTapped = p1.get(),
            logBottomSheetDismissed = p1.get()
        )
    }
}
