/*
 * Validates a bundle code by passing it to the repository and converting the response into a
 * BundleResult with the mapToPresentation extension.
 */
package com.lornerel.rest.domain.usecase.restore

import com.lornerel.rest.domain.repository.BundleRepository

class ValidateBundleCodeUseCase(
    private val bundleRepository: BundleRepository
) {
    suspend fun validate(code: String): BundleResult {
        val response = bundleRepository.validateBundle(code)
        return response.mapToPresentation()
    }

    /**
     * Sealed, so a when over BundleResult covers every case without an else branch.
     */
    sealed class BundleResult {
        object Valid : BundleResult()
        object Invalid : BundleResult()

        // External dependencies error
        object NoNetwork : BundleResult()
        object UnknownError : BundleResult()
    }
}
