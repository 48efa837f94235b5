/*
 * An exception type that requires both a message and an underlying cause when constructed.
 */
package com.lornerel.rest.error.nightlight

class QuickBLEScanTimeoutException(message: String?, throwable: Throwable) :
    Exception(message, throwable)
