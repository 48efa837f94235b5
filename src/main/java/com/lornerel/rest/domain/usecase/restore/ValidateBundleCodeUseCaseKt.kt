/*
 * Converts a repository validation response into the use case's BundleResult.
 */
@file:JvmName("ValidateBundleCodeUseCaseKt")

package com.lornerel.rest.domain.usecase.restore

import com.lornerel.rest.domain.repository.BundleValidationResponse

fun BundleValidationResponse.mapToPresentation(): ValidateBundleCodeUseCase.BundleResult = when {
    valid == true -> ValidateBundleCodeUseCase.BundleResult.Valid
    valid == false -> ValidateBundleCodeUseCase.BundleResult.Invalid
    else -> when (errorType) {
        BundleValidationResponse.BundleValidationError.NO_INTERNET -> ValidateBundleCodeUseCase.BundleResult.NoNetwork
        else -> ValidateBundleCodeUseCase.BundleResult.UnknownError
    }
}
