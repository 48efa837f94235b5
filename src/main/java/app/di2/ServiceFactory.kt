package app.di2

import bottomsheet.PreviewOnPhoneViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ServiceFactory : Function2<Scope, ParametersHolder, PreviewOnPhoneViewModel> {
    /**
     * contentId is taken from caller parameters; the three upsell and subscriber lookups come from
     * the scope.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): PreviewOnPhoneViewModel {
        // Dependencies are resolved in the order written here, not in constructor order.
        return PreviewOnPhoneViewModel(
            contentId = p2.get(),
            getUpsellState = p1.get(),
            getPremiumContentDetailsCta = p1.get(),
            getSubscriberInfo = p1.get()
        )
    }
}
