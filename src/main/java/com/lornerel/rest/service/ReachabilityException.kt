/*
 * Exception carrying a message and an optional underlying cause.
 */
package com.lornerel.rest.service

class ReachabilityException(message: String, cause: Throwable? = null) : Exception(message, cause)
