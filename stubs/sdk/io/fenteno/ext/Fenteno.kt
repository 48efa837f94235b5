// Stand-in for the Fenteno paywall SDK (not served here): only the members the app calls; it always answers unpaid.
package io.fenteno.ext

import android.content.Context
import io.fenteno.google.GoogleStore
import io.fenteno.models.PLYError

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
        /** Never configured: there is no SDK behind it. */
        fun start(callback: (Boolean, PLYError?) -> Unit) {
            callback(false, null)
        }

        /** No paywall is ever shown, so the interceptor is never called. */
        fun setPaywallActionsInterceptor(
            interceptor: (PLYPresentationInfo?, PLYPresentationAction, PLYPresentationActionParameters, (Boolean) -> Unit) -> Unit,
        ) = Unit

        fun setEventListener(listener: EventListener) = Unit

        fun userLogin(userId: String) = Unit

        fun userLogout() = Unit

        fun setUserAttributes(attributes: Map<String, Any>) = Unit

        fun clearUserAttribute(key: String) = Unit

        fun synchronize() = Unit

        /** No presentation is ever served; answers with an error. */
        fun fetchPresentationForPlacement(placementId: String, completion: (PLYPresentation?, PLYError?) -> Unit) {
            completion(null, PLYError.NotAvailable)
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

class PLYPresentation internal constructor() {
    fun buildView(context: Context, properties: PLYPresentationViewProperties): io.fenteno.views.presentation.PLYPresentationView =
        io.fenteno.views.presentation.PLYPresentationView(context)
}
