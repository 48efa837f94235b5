/*
 * Creates SubmitPurchase from two dependencies, both resolved by type from the scope; the
 * parameters holder is unused.
 */
package app.di2

import paywall3.SubmitPurchase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PairSingleDefinition : Function2<Scope, ParametersHolder, SubmitPurchase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SubmitPurchase {
        // Order matters here: each get() takes its type from the constructor position it fills.
        return SubmitPurchase(
            p1.get(),
            p1.get())
    }
}
