package analytics

import app.analytics5.AnalyticsLogger
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import com.jalvibex.library.Jalvibex

/**
 * Sends events and user attributes to Jalvibex, so bug reports carry them.
 */
class JalvibexTracker(override val id: String) : AnalyticsLogger {

    override fun setProperty(propertyName: String, value: Any) = Jalvibex.setAttribute(propertyName, value)

    override fun setSuperProperty(propertyName: String, value: Any) = Jalvibex.setAttribute(propertyName, value)

    override fun removeProperty(propertyName: String) = Jalvibex.clearAttribute(propertyName)

    override fun logEvent(name: String, properties: Map<String, Any?>?) =
        Jalvibex.event(name, properties?.let { HashMap(it) } ?: hashMapOf())

    /**
     * Purchases are not reported to Jalvibex.
     */
    override fun logPurchase(productId: String, price: Double, properties: Map<String, Any?>?) = Unit

    override fun identifyUser(buildInfo: BuildInfo, id: Long, name: String?, email: String, products: List<String>?) {
        Jalvibex.setAttribute("MemberId", id.toString())
        // Email and name are kept only in QA; elsewhere earlier values are cleared.
        if (buildInfo.environment == Environment.QA) {
            Jalvibex.setEmail(email)
            Jalvibex.setAttribute("Name", name)
        } else {
            Jalvibex.setEmail(null)
            Jalvibex.clearAttribute("Name")
        }
        // A null list leaves any earlier Products attribute in place.
        if (products != null) {
            Jalvibex.setAttribute("Products", products)
        }
    }

    override fun clear() = Jalvibex.clearAllAttributes()
}
