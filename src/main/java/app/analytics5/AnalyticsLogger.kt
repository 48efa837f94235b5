package app.analytics5

import app.tracking.AnalyticsTracker
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.model.BuildInfo

interface AnalyticsLogger {
    fun setProperty(propertyName: String, value: Any)
    fun setSuperProperty(propertyName: String, value: Any)
    fun removeProperty(propertyName: String)
    fun logEvent(name: String, properties: Map<String, Any?>? = null)

    /**
     * Log a purchase event.
     *
     * @param productId  String containing the purchased product ID.
     * @param price      Double purchase price.
     * @param properties Map<String, Object> containing purchase properties.
     */
    fun logPurchase(productId: String, price: Double, properties: Map<String, Any?>?)

    /**
     * Identify the user.
     * @param buildInfo application BuildInfo
     * @param id user ID
     * @param name user name
     * @param email user email
     * @param products user products
     */
    fun identifyUser(
        buildInfo: BuildInfo,
        id: Long,
        name: String?,
        email: String,
        products: List<String>?,
    )

    fun clear()

    val id: String

    /**
     * These hooks default to no-ops or null, so an implementation overrides only what it supports.
     */
    fun logAttributedEvent(
        name: String,
        attributes: Map<String, String?>,
    ) {
    }

    /**
     * Returns null unless overridden, so callers must handle a missing metric.
     */
    fun getMetric(metricId: String): PerformanceMetric? {
        return null
    }

    fun setTag(key: String, value: String) {
    }

    /**
     * Returns null unless overridden, so callers cannot rely on getting a metric to end or nest.
     */
    fun startMetric(metricName: PerformanceMetric.MetricName, parent: PerformanceMetric?): PerformanceMetric? {
        return null
    }

    fun endTimedEvent(name: String, endType: AnalyticsTracker.EndType, attributes: Map<String, String?>) {
    }
}
