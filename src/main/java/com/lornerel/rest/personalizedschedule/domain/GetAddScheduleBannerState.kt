/*
 * Decides whether to show a banner suggesting a schedule, and what it contains, from the child's
 * age group and the user's subscription. `loadBanner` reads premium status and age in months, then
 * maps the age to an `AgeGroup`. It returns null for `Newborn`. Every other group gets a banner
 * with its own title, plus a shared subtitle and background image.
 */
package com.lornerel.rest.personalizedschedule.domain

import banner.AddScheduleBannerState
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import scheduleresources.Images
import scheduleresources.Strings

class GetAddScheduleBannerState(
    private val getChildAgeInMonths: GetChildAgeInMonths,
    private val getSubscriberInfo: GetSubscriberInfo
) {

    /**
     * The two lookups run one after the other before any branch is chosen, so both run even for a
     * `Newborn`, whose result ignores them.
     */
    suspend fun loadBanner(): AddScheduleBannerState? {
        val isPremiumUser = getSubscriberInfo.hasPremiumSubscription()
        val ageInMonths = getChildAgeInMonths.getAgeInMonths()

        // The `when` has no `else`, so it must cover every `AgeGroup`, and a new group will not
        // compile until it has a branch here.
        return when (AgeGroup.findGroup(ageInMonths)) {
            // Callers must handle two "no banner" cases: null for `Newborn`, and a non-null state
            // with `isVisible` false for premium users in any other group.
            AgeGroup.Newborn -> null

            AgeGroup.FourMonths -> AddScheduleBannerState(
                title = StringSource.resource(Strings.fourMonthsBannerTitle),
                subtitle = StringSource.resource(Strings.bannerSubtitle),
                backgroundImage = ImageSource.resource(Images.bannerBackground),
                isVisible = !isPremiumUser
            )

            AgeGroup.FiveMonths -> AddScheduleBannerState(
                title = StringSource.resource(Strings.fiveMonthsBannerTitle),
                subtitle = StringSource.resource(Strings.bannerSubtitle),
                backgroundImage = ImageSource.resource(Images.bannerBackground),
                isVisible = !isPremiumUser
            )

            AgeGroup.SixToFourteenMonths -> AddScheduleBannerState(
                title = StringSource.resource(Strings.sixToFourteenMonthsBannerTitle),
                subtitle = StringSource.resource(Strings.bannerSubtitle),
                backgroundImage = ImageSource.resource(Images.bannerBackground),
                isVisible = !isPremiumUser
            )

            AgeGroup.Toddler -> AddScheduleBannerState(
                title = StringSource.resource(Strings.toddlerBannerTitle),
                subtitle = StringSource.resource(Strings.bannerSubtitle),
                backgroundImage = ImageSource.resource(Images.bannerBackground),
                isVisible = !isPremiumUser
            )

            AgeGroup.ThreeYearsPlus -> AddScheduleBannerState(
                title = StringSource.resource(Strings.threeYearsPlusBannerTitle),
                subtitle = StringSource.resource(Strings.bannerSubtitle),
                backgroundImage = ImageSource.resource(Images.bannerBackground),
                isVisible = !isPremiumUser
            )
        }
    }
}
