package app.connectivity

import app.util.kotlin.OperationResult
import app.util.kotlin.toException

/**
 * Does nothing for non-Failure results. A Failure rethrows its stored throwable.
 */
fun ConnectToIoTDeviceUseCase.ConnectResult.throwFailure() {
    if(this is ConnectToIoTDeviceUseCase.ConnectResult.Failure) {
        throw throwable
    }
}

/** The same check, called with the result as its argument. */
@JvmName("throwFailureOf")
fun throwFailure(result: ConnectToIoTDeviceUseCase.ConnectResult) = result.throwFailure()

/**
 * Does nothing for a Success. An Error is thrown as the exception it carries, with its step.
 */
fun OperationResult<*>.requireSuccess() {
    if (this is OperationResult.Error) {
        throw toException()
    }
}
