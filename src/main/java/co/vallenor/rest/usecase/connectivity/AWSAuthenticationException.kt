/*
 * Marks an authentication failure as one kind of AWS connection failure, so any handler for
 * AWSConnectionException also catches it.
 */
package co.vallenor.rest.usecase.connectivity

class AWSAuthenticationException(message: String? = null, cause: Throwable? = null) : AWSConnectionException(message, cause)
