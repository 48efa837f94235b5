/*
 * Creates a ContentLibraryViewModel whose only dependency is the ContentLibraryRepository resolved
 * from the Koin scope; no injected parameters are read.
 */
package app.di2

import app.api.ContentLibraryRepository
import app.contentlibrary.ContentLibraryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GatewayViewModelDefinition : Definition<ContentLibraryViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContentLibraryViewModel {
        return ContentLibraryViewModel(
            contentLibraryRepository = scope.get<ContentLibraryRepository>(),
        )
    }
}
