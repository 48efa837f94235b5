/*
 * Exception that carries an optional step name along with its message and cause; asThrowable
 * builds it from an OperationResult error.
 */
package com.lornerel.rest.util

/**
 * message and cause override Throwable's own properties, so the no-argument Exception constructor
 * is enough.
 */
class OperationResultFailureException(
  override val message : String?,
  override val cause : Throwable? = null,
  val step : String? = null
) : Exception()
