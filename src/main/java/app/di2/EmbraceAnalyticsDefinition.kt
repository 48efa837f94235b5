/*
 * Supplies CommandResponseListener as an EmbraceNetworkCallback over the Embrace SDK instance
 * resolved from the Koin scope, so an Embrace binding must itself be registered.
 */
package app.di2

import analytics.bridge.EmbraceNetworkCallback
import app.routine4.CommandResponseListener
import io.embrace.android.embracesdk.Embrace
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmbraceAnalyticsDefinition : Definition<CommandResponseListener> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CommandResponseListener {
        return EmbraceNetworkCallback(embrace = scope.get<Embrace>())
    }
}
