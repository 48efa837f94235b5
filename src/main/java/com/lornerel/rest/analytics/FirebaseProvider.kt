/*
 * Maps the analytics provider calls onto Firebase. Identity goes to Analytics and Crashlytics, and
 * events become Analytics events whose names carry selected property values. Performance traces
 * are kept in a map by name between start and stop. Names and values pass through normalize, and
 * append or increment of user properties does nothing.
 */
package com.lornerel.rest.analytics

import androidx.collection.ArrayMap
import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.lornerel.lib.analytics.HBAnalyticsManager
import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

class FirebaseProvider(
  override val id: String,
  private val firebaseAnalytics: FirebaseAnalytics,
  private val firebaseCrashlytics: FirebaseCrashlytics
) : HBAnalyticsProvider {
  /**
   * Holds the running traces by name; startTrace adds an entry and stopTrace removes it, so each
   * name has at most one.
   */
  private val traces = ArrayMap<String, Trace>()

  override fun appendUserProperty(propertyName: String, value: Any) {
  }

  override fun clear() {
    firebaseAnalytics.resetAnalyticsData()
  }

  override fun clearUserProperty(propertyName: String) =
    firebaseAnalytics.setUserProperty(propertyName.normalize(), null)

  override fun setUserProperty(propertyName: String, value: Any) =
    firebaseAnalytics.setUserProperty(propertyName.normalize(), value.toString().normalize())

  override fun incrementUserProperty(propertyName: String) {
  }

  override fun identify(
    env: String,
    id: Long,
    name: String,
    email: String,
    products: List<String>?
  ) {
    firebaseAnalytics.setUserId(id.toString())
    firebaseCrashlytics.setUserId(id.toString())

    // Name and email are stored only for qa; otherwise both are set to empty strings.
    if (env == "qa") {
      firebaseAnalytics.setUserProperty("Name", name)
      firebaseAnalytics.setUserProperty("Email", email)
    } else {
      firebaseAnalytics.setUserProperty("Name", "")
      firebaseAnalytics.setUserProperty("Email", "")
    }

    // Skipped when null; otherwise the list string, such as [a, b], goes to both Crashlytics and
    // Analytics.
    products?.let {
      firebaseCrashlytics.setCustomKey("Products", products.toString())
      firebaseAnalytics.setUserProperty("Products", products.toString())
    }

  }

  override fun logEvent(name: String, properties: Map<String, Any?>?) {
    val bundle = bundleOf()

    val firebaseEventName = StringBuilder(name.normalize()).apply {
      // Keys are sorted, so suffixes come in alphabetical key order. For example, "page view" with
      // Page Type=home and Action=tap gives PageView_Tap_Home.
      properties?.toSortedMap()?.forEach { (key, value) ->
        val v = value?.toString()?.normalize()

        // append the values of title keys to the end of the event name
        // the event name is truncated to MAX_CHAR_LIMIT when logged
        // remove whitespace for consistency, auto-capitalize for readability in dashboard
        if (v != null) {
          append(
            when (key) {
              "Page Type", "Content Type", "Product", "Action", "Tab Title" -> "_$v"
              else -> ""
            }
          )
        }

        bundle.putString(key.normalize(), v)
      }
    }

    // Only the name is cut to 40 characters; the bundle keeps every key.
    firebaseAnalytics.logEvent(firebaseEventName.toString().take(MAX_CHAR_LIMIT), bundle)
  }

  override fun startTrace(name: String, attributes: Map<String, String>) {
    // A trace already running under this name is tagged Result=ImplicitStop and stopped, so it is
    // not orphaned when replaced.
    traces.remove(name)?.also { it.putAttribute(TRACE_PROPERTY_RESULT, TRACE_RESULT_IMPLICIT_STOP); it.stop() }
    val trace = FirebasePerformance.getInstance().newTrace(name)
      .also { traces[name] = it }

    attributes.forEach { (key, value) ->
      trace.putAttribute(key, value)
    }

    trace.start()
  }

  override fun stopTrace(name: String, endType: HBAnalyticsManager.TraceEndType?, attributes: Map<String, String>) {
    traces.remove(name)?.also { trace ->
      val endTypeAttributes = if (endType != null) {
        attributes.toMutableMap().apply {
          this[TRACE_PROPERTY_RESULT] = when(endType) {
            HBAnalyticsManager.TraceEndType.SUCCESS -> TRACE_RESULT_SUCCESS
            HBAnalyticsManager.TraceEndType.ERROR -> TRACE_RESULT_FAILURE
            HBAnalyticsManager.TraceEndType.CANCELLED -> TRACE_RESULT_CANCELLED
          }
        }
      } else {
        attributes
      }

      endTypeAttributes.forEach { (key, value) ->
        trace.putAttribute(key, value)
      }

      trace.stop()
    }
  }

  override fun setCustomKey(key: String, value: String) {
    firebaseCrashlytics.setCustomKey(key, value)
  }

  companion object {
    private const val TRACE_PROPERTY_RESULT = "Result"
    private const val TRACE_RESULT_SUCCESS = "Success"
    private const val TRACE_RESULT_CANCELLED = "Cancelled"
    private const val TRACE_RESULT_FAILURE = "Failure"
    private const val TRACE_RESULT_IMPLICIT_STOP = "ImplicitStop"
  }
}
