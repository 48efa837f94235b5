package co.vallenor.rest.domain.model

/**
 * The debug logging modes.
 */
enum class DebugMode {
    /**
     * Entries are declared ALL through NONE, so ordinal and compareTo follow this order.
     */
    ALL,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE;
}
