/*
 * Base error for AWS connection failures. When no message is given, it falls back to the cause's
 * message, and it stays null only if both are null.
 */
package co.vallenor.rest.usecase.connectivity

open class AWSConnectionException(message: String? = null, cause: Throwable? = null) : Exception(message ?: cause?.message, cause)
