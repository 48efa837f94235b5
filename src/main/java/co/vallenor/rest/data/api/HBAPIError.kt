/*
 * Exception wrapping an optional ErrorResponse, with its message built from the error code and
 * text.
 */
package co.vallenor.rest.data.api

import co.vallenor.rest.data.api.util.ErrorResponse

class HBAPIError(
    val error: ErrorResponse? = null,
    override val message: String? = error?.let { "[ErrorCode: ${it.errorCode}] ${it.message}" }
) : Exception()
