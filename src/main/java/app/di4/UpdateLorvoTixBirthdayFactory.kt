/*
 * Builds UpdateLorvoTixBirthday for Koin from a DeviceRepository, an AnalyticsTracker and a
 * DeviceStateStore taken from the scope.
 */
package app.di4

import app.api.DeviceRepository
import app.lorvotix.UpdateLorvoTixBirthday
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.device.state.DeviceStateStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UpdateLorvoTixBirthdayFactory private constructor() : Function2<Scope, ParametersHolder,
    UpdateLorvoTixBirthday> {
  public override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateLorvoTixBirthday {
    // Resolution order here is repository, tracker, store, while the constructor takes them in
    // reverse. The locals keep lookup order separate from argument order, so editing one does not
    // silently change the other.
    val deviceRepository = scope.get<DeviceRepository>()
    val analyticsTracker = scope.get<AnalyticsTracker>()
    val deviceStateStore = scope.get<DeviceStateStore>()
    return UpdateLorvoTixBirthday(deviceStateStore, analyticsTracker, deviceRepository)
  }

  public companion object {
    public val instance: UpdateLorvoTixBirthdayFactory = UpdateLorvoTixBirthdayFactory()
  }
}
