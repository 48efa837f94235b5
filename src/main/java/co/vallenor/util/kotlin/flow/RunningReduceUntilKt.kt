@file:JvmName("RunningReduceUntilKt")

package co.vallenor.util.kotlin.flow

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.runningReduce

/**Returns a [Flow] that emits values that are returned from the function [operation] that takes the current
 * accumulator value and the emitted value, similar to [Flow.runningReduce], however accumulation of values is
 * terminated once the [timeout] is triggered.*/
internal fun <T> Flow<T>.runningReduceUntil(
    timeout: Long,
    operation: suspend (accumulator: T, value: T) -> T,
) = flow { withTimeoutOrNull(timeout) { runningReduce(operation).collect { emit(it) } } }
