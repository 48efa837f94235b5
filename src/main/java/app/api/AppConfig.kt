package app.api

/**
 * Provides app-specific configuration values.
 */
interface AppConfig {
    /**
     * Key and secret may be null; getApiEndpoint never returns null.
     */
    fun getApiKey(): String?

    fun getApiSecret(): String?

    fun getApiEndpoint(): String
}
