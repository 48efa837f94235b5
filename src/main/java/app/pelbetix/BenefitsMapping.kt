/*
 * Translates a domain BenefitType into the screen's BenefitsCategory and into an analytics
 * ScreenName. Public wrappers delegate to private whens that have no else branch.
 */
package app.pelbetix

import app.analytics.ScreenName
import co.vallenor.rest.domain.model.BenefitType

fun BenefitType.toBenefitsCategory(): BenefitsCategory {
    return mapBenefitsCategory()
}

fun BenefitType.toAboutType(): ScreenName {
    return mapAboutType()
}

private fun BenefitType.mapBenefitsCategory(): BenefitsCategory {
    return when (this) {
        BenefitType.KidsUnwindBenefits -> BenefitsCategory.KIDS_UNWIND
        BenefitType.AdultUnwindBenefits -> BenefitsCategory.ADULTS_UNWIND
        BenefitType.AdultWakeBenefits -> BenefitsCategory.ADULT_WAKE
    }
}

/**
 * Both unwind types share ABOUT_UNWIND, so this mapping cannot be reversed. Only AdultWakeBenefits
 * gives ABOUT_WAKE.
 */
private fun BenefitType.mapAboutType(): ScreenName {
    return when (this) {
        BenefitType.KidsUnwindBenefits,
        BenefitType.AdultUnwindBenefits,
        -> ScreenName.ABOUT_UNWIND

        BenefitType.AdultWakeBenefits -> ScreenName.ABOUT_WAKE
    }
}
