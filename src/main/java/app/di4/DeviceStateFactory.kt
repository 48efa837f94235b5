/*
 * Builds ShouldShowMigrationPrompt from a DeviceState and AppPreferences fetched from the scope by
 * explicit type.
 */
package app.di4

import app.api.AppPreferences
import app.prompts.ShouldShowMigrationPrompt
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DeviceStateFactory: Function2<Scope, ParametersHolder, ShouldShowMigrationPrompt> = lambda@{ scope, _ ->
    val deviceState = scope.get<DeviceState>()
    val appPreferences = scope.get<AppPreferences>()
    // These are passed in reverse of the lookup order, appPreferences first and then deviceState,
    // to match the constructor's positions.
    ShouldShowMigrationPrompt(
        appPreferences,
        deviceState,
    )
}
