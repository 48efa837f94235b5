/*
 * Declares a tracking contract: screen views, leveled log messages with extra properties and an
 * optional error, and properties set once for later events.
 */
package co.vallenor.rest.domain.client

interface ObservabilityClient {
    enum class LogLevel {
        DEBUG, INFO, WARNING, ERROR
    }

    interface ScreenName {
        val value: String
    }

    fun trackScreen(screenName: ScreenName)
    fun log(
        level: LogLevel,
        message: String,
        properties: Map<String, Any?>,
        error: Throwable?
    )

    fun setProperty(key: String, value: Any?)
}
