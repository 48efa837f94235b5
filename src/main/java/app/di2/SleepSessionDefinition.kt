/*
 * Koin definition that bundles the scope's MoshiWrapper and ContentLibraryRepository into a
 * DeviceStateReducerReferences; it ignores the injection parameters.
 */
package app.di2

import app.api.ContentLibraryRepository
import app.di3.MoshiWrapper
import device.state.DeviceStateReducerReferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SleepSessionDefinition : (Scope, ParametersHolder) -> DeviceStateReducerReferences {
    override fun invoke(scope: Scope, params: ParametersHolder): DeviceStateReducerReferences {
        // Resolution throws if the scope cannot supply either of the two dependencies.
        return DeviceStateReducerReferences(
            scope.get<MoshiWrapper>(),
            scope.get<ContentLibraryRepository>()
        )
    }

    companion object {
        val instance = SleepSessionDefinition()
    }
}
