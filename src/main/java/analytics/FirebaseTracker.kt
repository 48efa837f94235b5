/*
 * Sends analytics calls to the injected FirebaseAnalytics instance: events, purchases, user
 * identity and user properties. Event names and property names are passed through sanitizeName
 * first, and so are the values of events and super properties. Each event also folds the values of
 * a few chosen properties into its name. setTag and setProperty do nothing, and clear resets the
 * collected analytics data.
 */
package analytics

import androidx.core.os.bundleOf
import androidx.core.os.toPersistableBundle
import app.analytics5.AnalyticsLogger
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker(
  override val id: String,
  private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsLogger {

  override fun logEvent(name: String, properties: Map<String, Any?>?) {
    val bundle = bundleOf()
    val eventName = StringBuilder(name.sanitizeName()).apply {
      // Properties are visited in sorted key order, so the suffixes join the name in a fixed
      // order. For example, name "screen view" with Action "tap" and Page Type "home" gives
      // "Screenview_Tap_Home".
      properties?.toSortedMap()?.forEach { (key, value) ->
        val sanitizedValue = value?.toString()?.sanitizeName()
        if (sanitizedValue != null) {
          append(
            when (key) {
              "Page Type", "Content Type", "Product", "Action", "Tab Title" -> "_$sanitizedValue"
              else -> ""
            }
          )
        }
        // Every property also goes into the bundle under its sanitized key, including null values
        // and keys that add no suffix.
        bundle.putString(
          key.sanitizeName(),
          sanitizedValue
        )
      }
    }.toString()
    // Event names are cut to 40 characters
    firebaseAnalytics.logEvent(eventName.take(40), bundle)
  }

  override fun logPurchase(productId: String, price: Double, properties: Map<String, Any?>?) {
    val bundle = bundleOf(
      "price" to price,
      "item_id" to productId,
      "transaction_id" to properties?.get("Google Play Order ID")
    ).apply {
      properties?.let {
        // The order ID has already gone in as transaction_id, so it is filtered out before the
        // other properties are merged.
        putAll(it.filterKeys { key -> key != "Google Play Order ID" }.toPersistableBundle())
      }
    }
    firebaseAnalytics.logEvent("purchase", bundle)
  }

  override fun identifyUser(
    buildInfo: BuildInfo,
    id: Long,
    name: String?,
    email: String,
    products: List<String>?
  ) {
    firebaseAnalytics.apply {
      // The numeric member id is used both as a user property and as the Firebase user id.
      setUserProperty("memberId", id.toString())
      setUserId(id.toString())
      if (buildInfo.environment == Environment.QA) {
        // Only log in QA
        setUserProperty("Name", name)
        setUserProperty("Email", email)
      } else {
        // clear out the Properties
        setUserProperty("Name", "")
        setUserProperty("Email", "")
      }
      products?.apply {
        // Products is stored in the list's toString form, for example "[a, b]".
        setUserProperty("Products", toString())
      }
    }
  }

  override fun setTag(key: String, value: String) = Unit

  override fun setProperty(propertyName: String, value: Any) = Unit

  override fun setSuperProperty(propertyName: String, value: Any) {
    // Both the name and the value are sanitized, so the value "dark mode" is stored as "Darkmode".
    firebaseAnalytics.setUserProperty(propertyName.sanitizeName(), value.toString().sanitizeName())
  }

  override fun removeProperty(propertyName: String) {
      // Setting a user property to null removes it in Firebase.
      firebaseAnalytics.setUserProperty(propertyName.sanitizeName(), null)
  }

  override fun clear() {
    firebaseAnalytics.resetAnalyticsData()
  }
}
