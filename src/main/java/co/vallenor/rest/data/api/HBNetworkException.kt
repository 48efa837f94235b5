package co.vallenor.rest.data.api

/**
 * Wraps an exception raised while performing the given operation
 */
class HBNetworkException(operation: String, innerException: Exception) :
    Exception("Exception while performing: $operation", innerException)
