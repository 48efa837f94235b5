package co.vallenor.rest.domain.model

/**
 * How confirming a routine change with the device ended: [Success] (with whether the confirmed
 * list differs from the local one), a [Failure], the device not answering in time
 * ([TimeoutError]), or the device's data being out of step with the app's ([OutOfSync]).
 */
sealed interface CommandError {
    data class Success(val isDifferent: Boolean) : CommandError

    data class Failure(val throwable: Throwable) : CommandError

    data class TimeoutError(val throwable: Throwable) : CommandError

    data object OutOfSync : CommandError
}
