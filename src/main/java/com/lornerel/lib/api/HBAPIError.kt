/*
 * Exception with no message that carries an optional service response.
 */
package com.lornerel.lib.api

class HBAPIError(val response: HatchServiceResponse<*>?) : Exception()
