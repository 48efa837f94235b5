/*
 * Sends identity, user properties, events and revenue to one Amplitude client. Each method except
 * clear first checks isOptedOut and returns without sending if the user opted out.
 * logStartCheckout inherits that check through logEvent. User-property changes are wrapped in an
 * Identify and sent with identify. Values are either narrowed to a matched primitive type or
 * turned into a string.
 */
package com.lornerel.lib.analytics.provider

import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Identify
import com.amplitude.api.Revenue
import org.json.JSONObject

class AmplitudeProvider(override val id: String, private val amplitudeClient: AmplitudeClient) : HBAnalyticsProvider {
    override fun identify(env: String, id: Long, name: String, email: String, products: List<String>?) {
        if (amplitudeClient.isOptedOut) return
        amplitudeClient.setUserId(id.toString())
        amplitudeClient.run {
            identify(Identify().apply {
                // Only the qa environment sends email and first name. Any other env unsets both,
                // so values stored earlier do not persist.
                if (env == "qa") {
                    set("email", email)
                    set("firstName", name)
                } else {
                    clearUserProperty("email")
                    clearUserProperty("firstName")
                }

                set("Products", products?.toTypedArray() ?: emptyArray<String>())
            })
        }
    }

    override fun clear() = amplitudeClient.clearUserProperties()

    override fun incrementUserProperty(propertyName: String) =
        if (amplitudeClient.isOptedOut) Unit else amplitudeClient.identify(Identify().add(propertyName, 1))

    override fun appendUserProperty(propertyName: String, value: Any) {
        if (amplitudeClient.isOptedOut) return
        amplitudeClient.identify(
            when (value) {
                is Int -> Identify().append(propertyName, value)
                is Long -> Identify().append(propertyName, value)
                is Float -> Identify().append(propertyName, value)
                is Double -> Identify().append(propertyName, value)
                is Boolean -> Identify().append(propertyName, value)
                else -> Identify().append(propertyName, value.toString())
            }
        )
    }

    override fun setUserProperty(propertyName: String, value: Any) {
        if (amplitudeClient.isOptedOut) return
        // Unlike append, a List is set as an array. Other unmatched values, for example a String
        // or an enum, are stored as their toString().
        amplitudeClient.identify(
            when (value) {
                is Int -> Identify().set(propertyName, value)
                is Long -> Identify().set(propertyName, value)
                is Float -> Identify().set(propertyName, value)
                is Double -> Identify().set(propertyName, value)
                is Boolean -> Identify().set(propertyName, value)
                is List<*> -> Identify().set(propertyName, value.toTypedArray())
                else -> Identify().set(propertyName, value.toString())
            }
        )
    }

    override fun clearUserProperty(propertyName: String) = when {
        amplitudeClient.isOptedOut -> Unit
        else -> amplitudeClient.identify(Identify().unset(propertyName))
    }

    override fun logEvent(name: String, properties: Map<String, Any?>?) =
        when (amplitudeClient.isOptedOut) {
            true -> Unit
            // A null properties map sends the event with no properties. Otherwise the map is
            // wrapped in a JSONObject.
            false -> amplitudeClient.logEvent(name, properties?.let { JSONObject(it) })
        }

    fun logStartCheckout(
        packageName: String,
        price: Double,
        properties: Map<String, Any>?
    ) {
        // toMutableMap copies the caller's map, so adding Package Name never changes the map that
        // was passed in.
        logEvent("Checkout Screen Viewed", (properties?.toMutableMap() ?: mutableMapOf()).apply {
            put("Package Name", packageName)
        })
    }

    /**
     * Records revenue through logRevenueV2 rather than as a named event, with the properties
     * attached as a JSONObject.
     */
    fun logPurchase(productId: String, price: Double, properties: Map<String, Any>?) {
        if (amplitudeClient.isOptedOut) return
        amplitudeClient.run {
            logRevenueV2(Revenue().apply {
                setPrice(price)
                setProductId(productId)
                setEventProperties(properties?.let { JSONObject(it) })
            })
        }
    }
}
