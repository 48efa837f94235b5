/*
 * Builds a FeaturedAudioListViewModel for Koin from a caller-supplied id and a
 * getFeaturedAudioList dependency from the scope.
 */
package app.di2

import app.ui.category.FeaturedAudioListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileRepositoryFactory :
    Function2<Scope, ParametersHolder, FeaturedAudioListViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FeaturedAudioListViewModel {
        // id is looked up by its type in the parameters, so the caller must pass it when
        // requesting this view model.
        return FeaturedAudioListViewModel(
            id = parameters.get(),
            getFeaturedAudioList = scope.get()
        )
    }
}
