package com.lornerel.lib.analytics.provider

import com.lornerel.lib.analytics.HBAnalyticsManager

interface HBAnalyticsProvider {
    val id: String

    /**
     * Providers handle a null products list differently: Amplitude overwrites it with an empty
     * array, Jalvibex keeps the old value.
     */
    fun identify(env: String, id: Long, name: String, email: String, products: List<String>? = null)
    fun clear()
    fun logEvent(name: String, properties: Map<String, Any?>? = null)
    fun incrementUserProperty(propertyName: String)
    fun appendUserProperty(propertyName: String, value: Any)
    fun setUserProperty(propertyName: String, value: Any)
    fun clearUserProperty(propertyName: String)

    // Timing

    fun startTrace(name: String, attributes: Map<String, String> = emptyMap()) = Unit

    /**
     * Tracing and custom keys default to no-ops, so a provider without them need not override
     * these.
     */
    fun stopTrace(name: String, endType: HBAnalyticsManager.TraceEndType? = null, attributes: Map<String, String> = emptyMap()) = Unit

    fun setCustomKey(key: String, value: String) = Unit
}
