/*
 * Distinct HttpException subtype, so callers can catch this response case separately.
 */
package co.vallenor.rest.data.api

import retrofit2.HttpException
import retrofit2.Response

class HBUnauthorizedException(response: Response<*>) : HttpException(response)
