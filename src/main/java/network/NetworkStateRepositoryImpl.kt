/*
 * Exposes default-network connectivity as a StateFlow of Connected or Disconnected. A
 * NetworkCallback stores the latest network, capabilities and blocked flag in shared fields, then
 * sends either computeState() or Disconnected into a callbackFlow. That flow is deduplicated,
 * collected on Dispatchers.Default and shared eagerly in the given scope, so the callback is
 * registered as soon as the object is built.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import app.common.DefaultCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import network.NetworkStateRepository
import network.NetworkStateRepository.NetworkState

class NetworkStateRepositoryImpl(
    context: Context,
    coroutineScope: DefaultCoroutineScope,
) : NetworkStateRepository {

    private val connectivityManager: ConnectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * Written only by the callback. Null means there is no default network, which forces
     * Disconnected.
     */
    private var network: Network? = null
    private var capabilities: NetworkCapabilities? = null
    private var blocked = false

    /**
     * Starts as Disconnected, because the initial computeState() runs while network and
     * capabilities are still null.
     */
    override val networkState = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            // Records the network but sends nothing. A state is emitted only when capabilities or
            // the blocked status arrive.
            override fun onAvailable(network: Network) {
                this@NetworkStateRepositoryImpl.network = network
            }

            // Sends Disconnected directly. Capabilities keep their last value, but computeState
            // still yields Disconnected while network is null.
            override fun onLost(network: Network) {
                this@NetworkStateRepositoryImpl.network = null
                trySend(NetworkState.Disconnected)
            }

            override fun onUnavailable() {
                this@NetworkStateRepositoryImpl.network = null
                trySend(NetworkState.Disconnected)
            }

            override fun onCapabilitiesChanged(
                network: Network, networkCapabilities: NetworkCapabilities
            ) {
                this@NetworkStateRepositoryImpl.capabilities = networkCapabilities
                // trySend does not suspend the callback thread, and its result is ignored.
                trySend(computeState())
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                this@NetworkStateRepositoryImpl.blocked = blocked
                trySend(computeState())
            }
        }

        connectivityManager.registerDefaultNetworkCallback(callback)

        // Unregisters when collection stops, which with eager sharing happens only when
        // coroutineScope is cancelled.
        awaitClose {
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }
        .distinctUntilChanged()
        .flowOn(Dispatchers.Default)
        .stateIn(coroutineScope, SharingStarted.Eagerly, computeState())

    /**
     * Example: with network set, not blocked, and capabilities holding INTERNET, VALIDATED and
     * WIFI, the result is Connected. Removing VALIDATED gives Disconnected.
     */
    private fun computeState(): NetworkState {
        val capabilities = capabilities

        if (network == null || blocked) {
            return NetworkState.Disconnected
        }

        if (capabilities == null) {
            return NetworkState.Disconnected
        }

        if (!isUsableCapabilities(capabilities)) {
            return NetworkState.Disconnected
        }


        return NetworkState.Connected
    }

    /**
     * Returns false at the first failed check. The transport test passes if any one of the four
     * transports is present, so a network with only some other transport is rejected.
     */
    private fun isUsableCapabilities(capabilities: NetworkCapabilities): Boolean {
        // The network has connection to the Internet
        if (!capabilities.hasCapability(NET_CAPABILITY_INTERNET)) {
            return false
        }

        // The Internet access is validated
        if (!capabilities.hasCapability(NET_CAPABILITY_VALIDATED)) {
            return false
        }

        // Wi-Fi, Ethernet, cellular or VPN
        if (!capabilities.hasTransport(TRANSPORT_WIFI) &&
            !capabilities.hasTransport(TRANSPORT_ETHERNET) &&
            !capabilities.hasTransport(TRANSPORT_CELLULAR) &&
            !capabilities.hasTransport(TRANSPORT_VPN)
        ) {
            return false
        }

        return true
    }
}
