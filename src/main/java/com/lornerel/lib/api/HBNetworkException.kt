/*
 * Wraps a lower-level exception with a message naming the failed operation.
 */
package com.lornerel.lib.api

class HBNetworkException(operation: String, innerException: Exception) :
    Exception("Exception while performing: $operation", innerException)
