/*
 * Builds the premium quiz card check for one device.
 */
package app.di4

import quiz2.ShouldShowPremiumQuizCard
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [ShouldShowPremiumQuizCard] for the scope's device.
 */
object ScopedResourceManagerDefinition : 
    Function2<Scope, ParametersHolder, ShouldShowPremiumQuizCard> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShouldShowPremiumQuizCard {
        // Arguments are positional: after the MAC, each get() infers its type from the constructor
        // parameter in that slot, so reordering that constructor changes what is requested.
        return ShouldShowPremiumQuizCard(
            scope.getDeviceMac(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
