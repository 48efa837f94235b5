/*
 * Names the screens a page view can come from, optionally passed to LogPageViewed.
 */
package com.lornerel.rest.domain.usecase

enum class PageViewSource {
    ContentLibrary,
    ContentDetail,
    OnboardingWindDown,
    OnboardingQuizResults,
    Registration,
    HomePage,
    PremiumPreview
}
