/*
 * Declares a three-value enum, visible only within its own module.
 */
package com.lornerel.rest.feature.remote.viewModel

internal enum class PendingOnboardingMode {
    SHOW_FREE_NULL_STATE_CARD_HW_ONLY,
    SHOW_FREE_NULL_STATE_CARD,
    COMPLETED
}
