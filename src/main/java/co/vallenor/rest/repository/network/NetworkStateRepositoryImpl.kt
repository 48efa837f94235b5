/*
 * Tracks whether the device's default network can carry internet traffic and exposes the result as
 * a state flow. A ConnectivityManager default-network callback writes the network, blocked flag
 * and capabilities into shared fields. Blocked and capability events recompute Connected or
 * Disconnected from all three, while loss sends Disconnected directly. Sharing starts eagerly in
 * the given scope, so the callback is registered at construction and unregistered only when that
 * scope ends.
 */
package co.vallenor.rest.repository.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.common.DefaultCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import network.NetworkStateRepository
import network.NetworkStateRepository.NetworkState

internal class NetworkStateRepositoryImpl(
    context: Context,
    coroutineScope: DefaultCoroutineScope
) : NetworkStateRepository {

    private var network: Network? = null
    private var blocked: Boolean = false
    private var networkCapabilities: NetworkCapabilities? = null

    private val connectivityManager: ConnectivityManager =
        context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * The initial value is computed while network is still null, so it always starts as
     * Disconnected; buffer lets trySend queue events instead of failing while the collector lags.
     */
    override val networkState = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {

            // The network is only recorded here, with no emission; the state changes once a later
            // capabilities or blocked event recomputes it.
            override fun onAvailable(network: Network) {
                this@NetworkStateRepositoryImpl.network = network
            }

            override fun onLost(network: Network) {
                this@NetworkStateRepositoryImpl.network = null
                trySend(NetworkState.Disconnected)
            }

            override fun onUnavailable() {
                this@NetworkStateRepositoryImpl.network = null
                trySend(NetworkState.Disconnected)
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                this@NetworkStateRepositoryImpl.blocked = blocked
                trySend(computeNetworkState())
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                this@NetworkStateRepositoryImpl.networkCapabilities = networkCapabilities
                trySend(computeNetworkState())
            }
        }

        // The default-network variant follows whichever network the system currently uses as its
        // default.
        connectivityManager.registerDefaultNetworkCallback(callback)

        awaitClose {
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }
        .buffer()
        .flowOn(Dispatchers.Default)
        .stateIn(coroutineScope, SharingStarted.Eagerly, computeNetworkState())

    /**
     * Connected needs all three conditions at once; for example, a validated Wi-Fi network with
     * blocked set to true still gives Disconnected.
     */
    private fun computeNetworkState() =
        (
            network != null &&
                !blocked &&
                isConnectionUsable(networkCapabilities)
            ).let {
            if (it) {
                NetworkState.Connected
            } else {
                NetworkState.Disconnected
            }
        }

    /**
     * Internet and validated are both required, plus one of four transports, so a validated
     * network that has none of those transports returns false.
     */
    private fun isConnectionUsable(capabilities: NetworkCapabilities?): Boolean {
        if (capabilities == null) return false

        // Require Internet
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return false

        // Also require a validated connection
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) return false

        // Allow Wi-Fi, VPN, Cellular, or Ethernet
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }
}
