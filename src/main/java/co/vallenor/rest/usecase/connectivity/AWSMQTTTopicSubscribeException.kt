/*
 * Marks a topic subscription failure as one kind of AWS connection failure.
 */
package co.vallenor.rest.usecase.connectivity

class AWSMQTTTopicSubscribeException(message: String? = null, cause: Throwable? = null) : AWSConnectionException(message, cause)
