package analytics

import app.analytics5.AnalyticsLogger
import co.vallenor.rest.domain.model.BuildInfo
import io.embrace.android.embracesdk.Embrace

/**
 * Sends events to Embrace as info logs, once the SDK has started; anything earlier is dropped.
 * Embrace keeps no user properties or purchases here.
 */
class EmbraceTracker(
    override val id: String,
    private val embrace: Embrace,
) : AnalyticsLogger {

    override fun logEvent(name: String, properties: Map<String, Any?>?) {
        if (embrace.isStarted) embrace.logInfo(name, properties.orEmpty())
    }

    override fun setProperty(propertyName: String, value: Any) = Unit

    override fun setSuperProperty(propertyName: String, value: Any) = Unit

    override fun removeProperty(propertyName: String) = Unit

    override fun logPurchase(productId: String, price: Double, properties: Map<String, Any?>?) = Unit

    override fun identifyUser(buildInfo: BuildInfo, id: Long, name: String?, email: String, products: List<String>?) = Unit

    override fun clear() = Unit
}
