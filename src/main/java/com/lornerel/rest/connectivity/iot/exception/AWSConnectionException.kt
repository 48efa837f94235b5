/*
 * Base connection exception; with no message given, it reuses the cause's message.
 */
package com.lornerel.rest.connectivity.iot.exception

open class AWSConnectionException(message: String? = null, e: Throwable? = null) : Exception(message ?: e?.message, e)
