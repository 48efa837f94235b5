package network

import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the default network can reach the Internet, as NetworkStateRepositoryImpl works it out.
 */
interface NetworkStateRepository {
    val networkState: StateFlow<NetworkState>

    enum class NetworkState {
        Connected,
        Disconnected
    }
}
