package app.di2

import app.contentlibrary.viewmodel.LibraryViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * No parameters are used. device and every other dependency resolve from the scope, so the scope
 * decides which device is shown.
 */
internal object NotificationViewModelFactory :
    (Scope, ParametersHolder) -> LibraryViewModel by ({ scope, _ ->
        LibraryViewModel(
            device = scope.get(),
            application = scope.get(),
            deviceManager = scope.get(),
            getSubscriberInfoWithOffering = scope.get(),
            libraryRepository = scope.get(),
            appPreferences = scope.get(),
            deviceRepository = scope.get(),
            idlingResource = scope.get()
        )
    })
