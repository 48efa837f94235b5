package app.analytics

/**
 * Origin flag for Connection Status analytics.
 */
enum class ConnectionStatusType {
    /**
     * The only entry, so this type has one possible value.
     */
    ConnectionStatus
}
