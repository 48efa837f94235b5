package app.tracking

import co.vallenor.rest.domain.model.BuildInfo

/**
 * Abstracted tracking class to handle different tracking events.
 * Use the [providers] list to send events to multiple analytics providers at once.
 */
abstract class AnalyticsTracker (
    protected val providers: List<app.analytics5.AnalyticsLogger>
) : ProductEventSink {

    /**
     * Passed unchanged to each provider's endTimedEvent.
     */
    enum class EndType {
        SUCCESS, ERROR, CANCELLED
    }

    /**
     * Calls every provider in list order; an exception from one stops the remaining providers.
     */
    fun setProperty(propertyName: String, value: Any) {
        providers.forEach { provider ->
            provider.setProperty(propertyName, value)
        }
    }

    fun clear() {
        providers.forEach { provider ->
            provider.clear()
        }
    }

    fun removeProperty(propertyName: String) {
        providers.forEach { provider ->
            provider.removeProperty(propertyName)
        }
    }

    /**
     * Returns the first non-null metric, so later providers are never asked once one starts it.
     * Returns null when none does or the list is empty.
     */
    fun createPerformanceMetric(metricName: PerformanceMetric.MetricName, parentPerformanceMetric: PerformanceMetric? = null): PerformanceMetric? {
        providers.forEach { provider ->
            val metric = provider.startMetric(metricName, parentPerformanceMetric)
            if (metric != null) {
                return metric
            }
        }
        return null
    }

    /**
     * The first provider that knows this id wins; null when none does.
     */
    fun getMetric(metricId: String): PerformanceMetric? {
        providers.forEach { provider ->
            val metric = provider.getMetric(metricId)
            if (metric != null) {
                return metric
            }
        }
        return null
    }

    /**
     * email is required while name and products may be null.
     */
    fun identify(buildInfo: BuildInfo, id: Long, name: String?, email: String, products: List<String>?) {
        providers.forEach { provider ->
            provider.identifyUser(buildInfo, id, name, email, products)
        }
    }

    fun trackPurchase(productId: String, price: Double, properties: Map<String, Any>?) {
        providers.forEach { provider ->
            provider.logPurchase(productId, price, properties)
        }
    }


    /**
     * Executes a *non-pure* lambda function [log] for each provider that meets the [predicate] condition.
     *
     * This function iterates through all configured [providers] and checks if they satisfy the provided [predicate].
     * For each provider that passes the predicate check, it calls the [log] lambda function with that provider as the argument.
     *
     * @param predicate A function that takes an [app.analytics5.AnalyticsLogger] and returns true if the [log] action should be executed for that provider.
     * @param log A non-pure lambda function to be executed for each [app.analytics5.AnalyticsLogger] that passes the [predicate].
     */
    fun forEachFiltered(predicate: (app.analytics5.AnalyticsLogger) -> Boolean, log: (app.analytics5.AnalyticsLogger) -> Unit) {
        // filter builds the full matching list before any log call, so every predicate runs before
        // the first log.
        providers.filter(predicate).forEach(log)
    }


    /**
     * Executes a *non-pure* lambda function [log] for each [app.analytics5.AnalyticsLogger] in [providers] whose ID
     * is NOT present in the [excludeFrom] array.
     *
     * This function iterates through all configured [providers] and checks if their `id` is included in the [excludeFrom] array.
     * For each provider whose ID is NOT in [excludeFrom], it calls the [log] lambda function with that provider as its receiver.
     *
     * @param excludeFrom An [Array] of provider IDs (as [String]s) for which the [log] action should NOT be executed.
     * @param log A non-pure lambda function to be executed for each [app.analytics5.AnalyticsLogger]
     *            whose ID is not present in the [excludeFrom] array.
     */
    fun runLogByProvider(vararg excludeFrom: String = emptyArray(), log: app.analytics5.AnalyticsLogger.() -> Unit) {
        // With no ids given, every provider passes and log runs for all of them.
        forEachFiltered({ it.id !in excludeFrom }, log)
    }

    fun setGlobalAttribute(key: String, value: String) {
        providers.forEach { provider ->
            provider.setTag(key, value)
        }
    }

    fun setUserProperty(propertyName: String, value: Any) {
        providers.forEach { provider ->
            provider.setSuperProperty(propertyName, value)
        }
    }

    /**
     * Start tracing an event with the given [name] and [attributes]
     */
    @JvmOverloads
    fun startTrace(name: String, attributes: Map<String, String> = emptyMap()) {
        providers.forEach { provider ->
            provider.logAttributedEvent(name, attributes)
        }
    }

    /**
     * Stop tracing event with name [name], ending it with [endType]
     */
    fun stopTrace(name: String, endType: EndType, attributes: Map<String, String> = emptyMap()) {
        providers.forEach { provider ->
            provider.endTimedEvent(name, endType, attributes)
        }
    }

    /**
     * Stops tracing event with name [name], ending it as SUCCESS or ERROR depending on [success]
     */
    @JvmOverloads
    fun stopTrace(name: String, success: Boolean, attributes: Map<String, String> = emptyMap()) {
        // true maps to SUCCESS and false to ERROR; CANCELLED is reachable only through the EndType
        // overload.
        stopTrace(
            name,
            if (success) EndType.SUCCESS else EndType.ERROR,
            attributes
        )
    }

    /**
     * The empty companion allows extensions to be declared on AnalyticsTracker.Companion.
     */
    companion object
}
