package co.vallenor.rest.usecase.obvalor

/**
 * What saving, deleting, enabling or reordering a routine came to. Sealed, so a when over it is
 * exhaustive. Validation failures map to StartedResult (below the minimum steps), InProgressResult
 * (invalid schedule) and IdleResult (over the maximum steps).
 */
sealed class RoutineResult {
    data object SucceededResult : RoutineResult()

    data object FailedResult : RoutineResult()

    data object SkippedResult : RoutineResult()

    data object CancelledResult : RoutineResult()

    data object TimedOutResult : RoutineResult()

    data object StartedResult : RoutineResult()

    data object InProgressResult : RoutineResult()

    data object IdleResult : RoutineResult()
}
