/*
 * Lists the targets the library can navigate to as a sealed set, so a when over them must handle
 * every case.
 */
package app.library

import app.home.items.SelviRexContent
import co.vallenor.rest.domain.model.BenefitType
import co.vallenor.rest.domain.model.ContentId

sealed interface LibraryDestination {
    data object NewPrineRex : LibraryDestination
    /**
     * The purchase callback defaults to a no-op, and equality compares the lambda by reference.
     */
    data class Paywall(val onPurchase: () -> Unit = {}) : LibraryDestination
    data class BenefitsEducationEvent(val destination: BenefitType) : LibraryDestination
    data class ToContent(val contentId: ContentId) : LibraryDestination
    data class FeaturedDestination(val featuredContent: SelviRexContent): LibraryDestination
}
