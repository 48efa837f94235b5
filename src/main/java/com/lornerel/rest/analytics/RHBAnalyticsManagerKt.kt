/*
 * Turns each PageViewSource case into the string that analytics events report for it. It does this
 * by reading the source field of the matching RHBAnalyticsManager.PageViewSourceAnalytics entry.
 */
package com.lornerel.rest.analytics

import com.lornerel.rest.domain.usecase.PageViewSource

internal fun PageViewSource.toAnalytics(): String {
    // The when has no else branch and still returns a String, so adding a PageViewSource case
    // stops compilation here until that case gets a mapping.
    return when (this) {
        PageViewSource.ContentLibrary -> RHBAnalyticsManager.PageViewSourceAnalytics.ContentLibrary.source
        PageViewSource.ContentDetail -> RHBAnalyticsManager.PageViewSourceAnalytics.ContentDetail.source
        PageViewSource.OnboardingWindDown -> RHBAnalyticsManager.PageViewSourceAnalytics.OnboardingWindDown.source
        PageViewSource.OnboardingQuizResults -> RHBAnalyticsManager.PageViewSourceAnalytics.OnboardingQuizResults.source
        PageViewSource.Registration -> RHBAnalyticsManager.PageViewSourceAnalytics.Registration.source
        PageViewSource.HomePage -> RHBAnalyticsManager.PageViewSourceAnalytics.HomePage.source
        PageViewSource.PremiumPreview -> RHBAnalyticsManager.PageViewSourceAnalytics.PremiumPreview.source
    }
}
