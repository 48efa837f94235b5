package analytics

import app.analytics5.AnalyticsLogger
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Identify
import com.amplitude.api.Revenue
import org.json.JSONObject

/**
 * Sends events and user properties to one named Amplitude instance. Every call except clear()
 * does nothing while the client is opted out.
 */
class AmplitudeTracker(
    private val amplitudeInstance: String,
    private val amplitudeClient: AmplitudeClient,
) : AnalyticsLogger {

    override val id: String
        get() = amplitudeInstance

    override fun logEvent(name: String, properties: Map<String, Any?>?) {
        if (amplitudeClient.isOptedOut) return
        amplitudeClient.logEvent(name, properties?.let { JSONObject(it) })
    }

    override fun setProperty(propertyName: String, value: Any) {
        if (amplitudeClient.isOptedOut) return
        amplitudeClient.identify(value.toIdentify(propertyName))
    }

    override fun setSuperProperty(propertyName: String, value: Any) = setProperty(propertyName, value)

    override fun removeProperty(propertyName: String) {
        if (amplitudeClient.isOptedOut) return
        amplitudeClient.identify(Identify().unset(propertyName))
    }

    /**
     * Sent as revenue, not as a plain event.
     */
    override fun logPurchase(productId: String, price: Double, properties: Map<String, Any?>?) {
        if (amplitudeClient.isOptedOut) return
        amplitudeClient.logRevenueV2(Revenue().apply {
            setPrice(price)
            setProductId(productId)
            setEventProperties(properties?.let { JSONObject(it) })
        })
    }

    override fun identifyUser(buildInfo: BuildInfo, id: Long, name: String?, email: String, products: List<String>?) {
        if (amplitudeClient.isOptedOut) return
        amplitudeClient.setUserId(id.toString())
        amplitudeClient.identify(Identify().apply {
            // Email and first name are sent only in QA; elsewhere they are unset.
            if (buildInfo.environment == Environment.QA) {
                set("email", email)
                set("firstName", name)
            } else {
                unset("email")
                unset("firstName")
            }
            set("Products", products?.toTypedArray() ?: emptyArray<String>())
        })
    }

    override fun clear() = amplitudeClient.clearUserProperties()

    // Each numeric and Boolean type picks its typed overload; anything else is sent as a string.
    private fun Any.toIdentify(propertyName: String): Identify = when (this) {
        is Int -> Identify().set(propertyName, this)
        is Long -> Identify().set(propertyName, this)
        is Float -> Identify().set(propertyName, this)
        is Double -> Identify().set(propertyName, this)
        is Boolean -> Identify().set(propertyName, this)
        is List<*> -> Identify().set(propertyName, map { it.toString() }.toTypedArray())
        else -> Identify().set(propertyName, toString())
    }
}
