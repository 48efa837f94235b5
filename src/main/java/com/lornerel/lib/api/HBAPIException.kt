/*
 * Wraps a failed Retrofit Response as an HttpException, so HTTP-error handling applies.
 */
package com.lornerel.lib.api

import retrofit2.HttpException
import retrofit2.Response

class HBAPIException(operation: String, response: Response<*>) : HttpException(response)
