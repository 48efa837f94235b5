/*
 * Koin factory that builds AlreViaViewModel from four dependencies resolved from the scope plus
 * the device MAC from scope.getDeviceMac(); no caller parameters are read.
 */
package app.di2

import app.reminders.AlreViaViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleFactory : Function2<Scope, ParametersHolder, AlreViaViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AlreViaViewModel =
            AlreViaViewModel(
                    product = scope.get(),
                    repository = scope.get(),
                    macAddress = scope.getDeviceMac(),
                    appStateEmitter = scope.get(),
                    saveAlreVia = scope.get())
}
