/*
 * Fans each analytics call out to every provider given to the constructor, in the order they were
 * passed, so one call reaches all back ends. Event logging from HBEvents is left to subclasses.
 * Both stopTrace overloads end in the same per-provider call.
 */
package com.lornerel.lib.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

/**
 * With no providers passed, every method here does nothing.
 */
abstract class HBAnalyticsManager(protected vararg val providers: HBAnalyticsProvider) : HBEvents {
    fun identify(env: String, id: Long, name: String, email: String, products: List<String>?) =
        providers.forEach { it.identify(env, id, name, email, products) }

    fun clear() = providers.forEach { it.clear() }

    fun setUserProperty(propertyName: String, value: Any) =
        providers.forEach { it.setUserProperty(propertyName, value) }

    fun appendUserProperty(propertyName: String, value: Any) =
        providers.forEach { it.appendUserProperty(propertyName, value) }

    fun incrementUserProperty(propertyName: String) = providers.forEach { it.incrementUserProperty(propertyName) }

    fun clearUserProperty(propertyName: String) = providers.forEach { it.clearUserProperty(propertyName) }

    fun setCustomKey(key: String, value: String) = providers.forEach { it.setCustomKey(key, value) }

    @JvmOverloads
    fun startTrace(name: String, attributes: Map<String, String> = emptyMap()) =
        providers.forEach { it.startTrace(name, attributes) }

    /**
     * success = true forwards TraceEndType.SUCCESS and false forwards ERROR. Calling the other
     * overload without an end type passes null to each provider.
     */
    @JvmOverloads
    fun stopTrace(name: String, success: Boolean, attributes: Map<String, String> = emptyMap()) =
        stopTrace(name, if (success) TraceEndType.SUCCESS else TraceEndType.ERROR, attributes)

    fun stopTrace(name: String, endType: TraceEndType? = null, attributes: Map<String, String> = emptyMap()) =
        providers.forEach { it.stopTrace(name, endType, attributes) }

    enum class TraceEndType { SUCCESS, ERROR, CANCELLED }

    companion object {
        const val UPROPERTY_SUBSCRIPTION_STATUS = "Subscription Status"
    }
}
