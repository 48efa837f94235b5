/*
 * Koin definition that builds GetRiotColorLibraryWithNoColor from a FetchColorLibrary and a
 * FetchSuperContent, both resolved from the calling scope.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.content.library.FetchColorLibrary
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetRiotColorLibraryWithNoColor

internal object ScopedPairFactory : (Scope, ParametersHolder) -> GetRiotColorLibraryWithNoColor {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetRiotColorLibraryWithNoColor {
        // The argument order follows the constructor: the color library comes first, then the
        // super content.
        return GetRiotColorLibraryWithNoColor(scope.get<FetchColorLibrary>(), scope.get<FetchSuperContent>())
    }
}
