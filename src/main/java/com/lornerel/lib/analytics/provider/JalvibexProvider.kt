/*
 * Forwards identity, user attributes and events to the static Jalvibex API. Unlike the Amplitude
 * provider, it has no opt-out check and leaves products unchanged when given null.
 */
package com.lornerel.lib.analytics.provider

import com.jalvibex.library.Jalvibex

class JalvibexProvider(override val id: String) : HBAnalyticsProvider {
    override fun identify(env: String, id: Long, name: String, email: String, products: List<String>?) {
        Jalvibex.setAttribute("MemberId", id.toString())

        // Only qa keeps email and name. Every other env clears both: the email is set to null and
        // the Name attribute is removed.
        if (env == "qa") {
            Jalvibex.setEmail(email)
            Jalvibex.setAttribute("Name", name)
        } else {
            Jalvibex.setEmail(null)
            Jalvibex.clearAttribute("Name")
        }

        if (products != null) {
            Jalvibex.setAttribute("Products", products)
        }
    }

    override fun clear() = Jalvibex.clearAllAttributes()

    /**
     * The properties are copied into a HashMap, and null becomes an empty map.
     */
    override fun logEvent(name: String, properties: Map<String, Any?>?) =
        Jalvibex.event(name, properties?.let { HashMap(it) } ?: hashMapOf())

    /**
     * Increment and append are ignored for Jalvibex.
     */
    override fun incrementUserProperty(propertyName: String) {}

    override fun appendUserProperty(propertyName: String, value: Any) {}

    override fun clearUserProperty(propertyName: String) = Jalvibex.clearAttribute(propertyName)

    override fun setUserProperty(propertyName: String, value: Any) = Jalvibex.setAttribute(propertyName, value)
}
