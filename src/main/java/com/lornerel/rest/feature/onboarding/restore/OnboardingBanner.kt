/*
 * Declares four fixed banner constants, in declaration order.
 */
package com.lornerel.rest.feature.onboarding.restore

enum class OnboardingBanner {
    READ_STEP, WIND_DOWN_STEP, SLEEP_STEP, ALARM
}
