/*
 * Either valid or errorType is set, and the other stays null.
 */
package com.lornerel.rest.domain.repository

data class BundleValidationResponse(
    val valid: Boolean? = null,
    val errorType: BundleValidationError? = null
) {
    enum class BundleValidationError {
        NO_INTERNET,
        UNKNOWN_ERROR
    }
}
