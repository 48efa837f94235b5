/*
 * Builds a RiotMyScheduleViewModel for Koin by resolving all eight constructor arguments from the
 * scope and ignoring the parameters holder.
 */
package app.di2

import app.riot.viewmodel.RiotMyScheduleViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeviceViewModelFactory2 : Function2<Scope, ParametersHolder, RiotMyScheduleViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RiotMyScheduleViewModel {
        // Every argument, including deviceScopedCoroutineScope, must already be bound in this
        // scope. If any binding is missing, Koin throws when the view model is requested.
        return RiotMyScheduleViewModel(
            iotDeviceInfo = scope.get(),
            playObvaLor = scope.get(),
            getAllScheduledRoutinesUseCase = scope.get(),
            deviceScopedCoroutineScope = scope.get(),
            deviceStateEmitter = scope.get(),
            logAppControl = scope.get(),
            playOrAdvanceBeacon = scope.get(),
            getNoSoundContent = scope.get()
        )
    }
}
