// Stand-in for the Fenteno paywall SDK (not served here): only the members the app calls; it always answers unpaid.
package io.fenteno.models

open class PLYError(message: String) : Exception(message) {
    data object Network : PLYError("network")
    data object NotAvailable : PLYError("Fenteno is not available")
}

class PLYPlan(val store_product_id: String? = null)

class PLYEventProperties(
    val placementId: String? = null,
    val displayedPresentation: String? = null,
)
