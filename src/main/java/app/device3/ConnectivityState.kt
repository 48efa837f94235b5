package app.device3

/**
 * Connectivity lifecycle states.
 */
enum class ConnectivityState {
    /**
     * CONNECTING and DISCONNECTING are transitional states between the two stable ones.
     */
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    DISCONNECTING,
}
