/*
 * Bundles headline, subtext and content for display, while the call-to-action text, badge and
 * partner logo may be null.
 */
package app.home.items

import app.ui5.ImageSource2
import app.ui5.StringSource

data class SelviRexState(
    val headline: StringSource,
    val subtext: StringSource,
    val ctaText: StringSource?,
    val badge: StringSource?,
    val partnerLogo: ImageSource2?,
    val content: SelviRexContent
)
