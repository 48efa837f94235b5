// Stand-in for the Fenteno paywall SDK (not served here): only the members the app calls; it always answers unpaid.
package io.fenteno.ext

import android.content.Context
import io.fenteno.google.GoogleStore
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import java.util.concurrent.ConcurrentHashMap

class Fenteno private constructor() {

    class Builder(context: Context) {
        fun apiKey(apiKey: String): Builder = this
        fun logLevel(logLevel: LogLevel): Builder = this
        fun runningMode(runningMode: PLYRunningMode): Builder = this
        fun stores(stores: List<GoogleStore>): Builder = this
        fun userId(userId: String?): Builder = this
        fun build(): Fenteno = Fenteno()
    }

    companion object {
        /** Placement id -> the store products its presentation offers, as the paywall's dashboard publishes them. */
        private val published = ConcurrentHashMap<String, List<String>>()

        /** The app's interceptor, which the presentation's plans call when tapped. */
        @Volatile
        internal var interceptor: ((PLYPresentationInfo?, PLYPresentationAction, PLYPresentationActionParameters, (Boolean) -> Unit) -> Unit)? = null

        /** A presentation as the dashboard publishes it for [placementId]: one plan for each of [storeProductIds]. */
        @JvmStatic
        fun publish(placementId: String, vararg storeProductIds: String) {
            published[placementId] = storeProductIds.toList()
        }

        /** Never configured: there is no SDK behind it. */
        fun start(callback: (Boolean, PLYError?) -> Unit) {
            callback(false, null)
        }

        /** Called when a plan of a shown presentation is tapped; the stand-in never buys by itself. */
        fun setPaywallActionsInterceptor(
            interceptor: (PLYPresentationInfo?, PLYPresentationAction, PLYPresentationActionParameters, (Boolean) -> Unit) -> Unit,
        ) {
            this.interceptor = interceptor
        }

        fun setEventListener(listener: EventListener) = Unit

        fun userLogin(userId: String) = Unit

        fun userLogout() = Unit

        fun setUserAttributes(attributes: Map<String, Any>) = Unit

        fun clearUserAttribute(key: String) = Unit

        fun synchronize() = Unit

        /** The presentation published for the placement; without one, an error. */
        fun fetchPresentationForPlacement(placementId: String, completion: (PLYPresentation?, PLYError?) -> Unit) {
            val plans = published[placementId]
            if (plans == null) completion(null, PLYError.NotAvailable)
            else completion(PLYPresentation(plans.map { PLYPlan(it) }), null)
        }
    }
}

enum class LogLevel { ERROR }

sealed class PLYRunningMode {
    data object PaywallObserver : PLYRunningMode()
}

enum class PLYPresentationAction { PURCHASE, RESTORE }

class PLYPresentationInfo

class PLYPresentationActionParameters(val plan: io.fenteno.models.PLYPlan? = null)

interface EventListener {
    fun onEvent(event: PLYEvent)
}

sealed class PLYEvent {
    class PresentationLoaded(val properties: io.fenteno.models.PLYEventProperties) : PLYEvent()
}

class PLYPresentationViewProperties(val onClose: () -> Unit = {})

class PLYPresentation internal constructor(private val plans: List<PLYPlan>) {
    fun buildView(context: Context, properties: PLYPresentationViewProperties): io.fenteno.views.presentation.PLYPresentationView =
        io.fenteno.views.presentation.PLYPresentationView(context, plans)
}
