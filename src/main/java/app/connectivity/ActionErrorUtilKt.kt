package app.connectivity

/**
 * Does nothing for non-Failure results. A Failure rethrows its stored throwable.
 */
fun ConnectToIoTDeviceUseCase.ConnectResult.throwFailure() {
    if(this is ConnectToIoTDeviceUseCase.ConnectResult.Failure) {
        throw throwable
    }
}
