/*
 * Gives Koin a CanRemoveFromTouchRing, one of the four collaborators that RepositoryBundleFactory
 * passes into ValidateResultingRoutineState.
 */
package app.di4

import app.api.ObvaLorRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import obvalor.validation.CanRemoveFromTouchRing

/**
 * Builds CanRemoveFromTouchRing on ObvaLorRepository alone; call parameters are ignored.
 */
internal class StoreFactory : Function2<Scope, ParametersHolder, CanRemoveFromTouchRing> {

    /**
     * A missing ObvaLorRepository definition makes Koin throw here, before CanRemoveFromTouchRing
     * is constructed.
     */
    override fun invoke(_scopedScope: Scope, _param: ParametersHolder): CanRemoveFromTouchRing =
        CanRemoveFromTouchRing(_scopedScope.get<ObvaLorRepository>())

    companion object {
        val instance = StoreFactory()
    }
}
