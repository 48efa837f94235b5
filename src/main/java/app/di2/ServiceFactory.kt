package app.di2

import bottomsheet.PreviewOnPhoneBottomSheetViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ServiceFactory : Function2<Scope, ParametersHolder, PreviewOnPhoneBottomSheetViewModel> {
    /**
     * contentId is taken from caller parameters; the three upsell and subscriber lookups come from
     * the scope.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): PreviewOnPhoneBottomSheetViewModel {
        // Dependencies are resolved in the order written here, not in constructor order.
        return PreviewOnPhoneBottomSheetViewModel(
            id = p2.get(),
            getUpsellState = p1.get(),
            getPremiumCta = p1.get(),
            getSubscriberInfo = p1.get()
        )
    }
}
