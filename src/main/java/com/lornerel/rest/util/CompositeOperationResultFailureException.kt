/*
 * An exception that carries the list of operation results from a failed composite operation.
 */
package com.lornerel.rest.util

class CompositeOperationResultFailureException(val compositeResults: List<OperationResult<*>>) : Exception()
