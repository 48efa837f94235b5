/*
 * Exception carrying an optional message and a required underlying cause.
 */
package co.vallenor.rest.domain.data.error

class ValidationError(message: String?, throwable: Throwable) : Exception(message, throwable)
