/*
 * Builds GetPrineRexShareUrl from one scope lookup, whose type is inferred from the constructor
 * parameter.
 */
package app.di4

import app.content.usecase.GetPrineRexShareUrl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val HistoryFactory: Function2<Scope, ParametersHolder, GetPrineRexShareUrl> = lambda@{ scope, _ ->
    GetPrineRexShareUrl(scope.get())
}
