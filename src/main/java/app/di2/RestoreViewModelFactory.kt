/*
 * Builds a PendingEventsViewModel for Koin from dependencies in the scope. The parameters holder,
 * named it, is unused.
 */
package app.di2

import com.lornerel.rest.feature.remote.restore.viewModel.PendingEventsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RestoreViewModelFactory : Function2<Scope, ParametersHolder, PendingEventsViewModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): PendingEventsViewModel {
        // macAddress comes from getDeviceMac() on the scope rather than from a plain get().
        return PendingEventsViewModel(
            product = scope.get(),
            macAddress = scope.getDeviceMac(),
            getSubscriberInfo = scope.get(),
            getPendingOneTimeEventsUseCase = scope.get()
        )
    }
}
