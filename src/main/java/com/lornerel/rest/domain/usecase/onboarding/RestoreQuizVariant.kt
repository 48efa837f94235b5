/*
 * Restore onboarding variants that GetRestoreQuizVariant selects from configuration.
 */
package com.lornerel.rest.domain.usecase.onboarding

enum class RestoreQuizVariant {
    SHOW_RESTORE_ONBOARDING_LEGACY,
    SHOW_RESTORE_ONBOARDING_V2
}
