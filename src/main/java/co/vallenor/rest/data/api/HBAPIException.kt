/*
 * Retrofit HttpException type for an unsuccessful API response.
 */
package co.vallenor.rest.data.api

import retrofit2.HttpException
import retrofit2.Response

class HBAPIException(operation: String, response: Response<*>) : HttpException(response)
