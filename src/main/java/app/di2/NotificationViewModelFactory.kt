/*
 * Builds a LibraryViewModel whose eight arguments, including the IoTDevice, are all resolved from
 * the Koin scope by parameter type. Caller parameters are ignored, so the scope must hold a
 * definition for each type.
 */
package app.di2

import app.contentlibrary.viewmodel.LibraryViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object NotificationViewModelFactory :
    (Scope, ParametersHolder) -> LibraryViewModel by ({ scope, _ ->
        LibraryViewModel(
            ioTDevice = scope.get(),
            application = scope.get(),
            deviceManager = scope.get(),
            getCustomerInfo = scope.get(),
            contentRepository = scope.get(),
            configRepository = scope.get(),
            nightlightRepository = scope.get(),
            idlingResource = scope.get()
        )
    })
