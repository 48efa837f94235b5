/*
 * Supplies a DevicesSupportingBleAudio to Koin, resolving all three constructor arguments from the
 * scope by parameter type; parameters go unused.
 */
package app.di4

import app.content.playback.DevicesSupportingBleAudio
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleDefinition2 : Function2<Scope, ParametersHolder, DevicesSupportingBleAudio> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DevicesSupportingBleAudio =
        DevicesSupportingBleAudio(scope.get(), scope.get(), scope.get())
}
