package app.ui.upsell

import app.ui5.StringSource

/**
 * Membership choices used in banner
 *
 * @param title text for membership title
 * @param choices list of [MembershipChoice]
 * @param ctaText text for CTA
 */
data class UpsellBannerState(
    val title: StringSource?,
    val choices: List<MembershipChoice>,
    val ctaText: StringSource,
    val selectedChoice: MembershipChoice
)
