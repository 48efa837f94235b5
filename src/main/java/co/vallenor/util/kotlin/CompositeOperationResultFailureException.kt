/*
 * An exception that holds a list of operation results and sets no message or cause.
 */
package co.vallenor.util.kotlin

import app.util.kotlin.OperationResult

class CompositeOperationResultFailureException(private val compositeResults: List<OperationResult<*>>) : Exception()
