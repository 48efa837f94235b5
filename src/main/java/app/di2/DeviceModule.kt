/*
 * Registers the Koin bindings: one app-wide FentenoManager built from other resolved dependencies,
 * and one FentenoPlacementHolder kept per IoTDevice scope.
 */
package app.di2

import app.common.DefaultCoroutineScope
import app.routine4.IoTDevice
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import paywall3.FentenoManager
import paywall3.FentenoPlacementHolder

/**
 * createdAtStart builds the singles eagerly when Koin starts, including FentenoManager.
 */
val DeviceModule: Module = module(createdAtStart = true) {
  single<FentenoManager> {
    FentenoManager(
      androidContext(),
      buildInfo = get(),
      getMemberUseCase = get(),
      analyticsManager = get(),
      appCoroutineScope = get<DefaultCoroutineScope>(),
      idlingResource = get()
    )
  }

  scope<IoTDevice> {
    // Each get() here resolves from the device's own scope, so every device gets its own holder,
    // and that holder goes away when its scope closes.
    scoped<FentenoPlacementHolder> {
      FentenoPlacementHolder(
        fentenoManager = get(),
        nightlightRepository = get(),
        ioTDevice = get(),
        deviceScopedCoroutineScope = get()
      )
    }
  }
}
