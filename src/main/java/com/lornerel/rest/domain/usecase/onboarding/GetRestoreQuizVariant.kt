/*
 * Maps the configured restore quiz type to a variant: "a" gives legacy and "b" gives V2. Any other
 * value throws UnsupportedOperationException.
 */
package com.lornerel.rest.domain.usecase.onboarding

import com.lornerel.rest.domain.repository.ConfigRepository

class GetRestoreQuizVariant(private val configRepository: ConfigRepository) {
    operator fun invoke(): RestoreQuizVariant = when (val quizType = configRepository.getRestoreRegistrationQuizType) {
        "a" -> RestoreQuizVariant.SHOW_RESTORE_ONBOARDING_LEGACY
        "b" -> RestoreQuizVariant.SHOW_RESTORE_ONBOARDING_V2
        else -> throw UnsupportedOperationException("Unsupported quiz variant: $quizType")
    }
}
