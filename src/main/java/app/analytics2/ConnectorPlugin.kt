/*
 * Links an analytics instance to the connector shared under the same instance name. On attach it
 * seeds the connector's identity store with the current user and device IDs. Later ID changes are
 * copied through an edit that is then committed.
 */
package app.analytics2

import connect.AnalyticsConnector
import connect.Identity
import core.Amplitude
import platform.ObservePlugin

class ConnectorPlugin : ObservePlugin() {

    override lateinit var amplitude: Amplitude

    private lateinit var connector: AnalyticsConnector

    override fun onAttach(amplitude: Amplitude) {
        super.onAttach(amplitude)

        val instance = amplitude.configuration.instanceName
        // EventMapPlugin looks up its connector by this same instance name.
        connector = AnalyticsConnector.getInstance(instance)

        val identity = Identity(amplitude.store.userId, amplitude.store.deviceId)
        connector.identityStore.setIdentity(identity)
    }

    override fun setDeviceId(deviceId: String?) {
        // Called only after onAttach, because connector is set there.
        connector.identityStore.editIdentity().setDeviceId(deviceId).commit()
    }

    override fun setUserId(userId: String?) {
        connector.identityStore.editIdentity().setUserId(userId).commit()
    }
}
