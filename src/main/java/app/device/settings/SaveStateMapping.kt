/*
 * Maps each RoutineState to the status and text shown in the app state message. Saved is a success
 * with the saved text, while Error and Deleted both show as errors with their own texts.
 */
package app.device.settings

import co.vallenor.rest.domain.device.state.RoutineState
import com.lornerel.rest.R
import app.ui5.OperationResult.Status
import app.ui5.StringSource

internal fun RoutineState.toStatusType(): Status =
    when (this) {
        is RoutineState.Saved -> Status.Success
        is RoutineState.Error, is RoutineState.Deleted -> Status.Error
    }

internal fun RoutineState.toStatusText(): StringSource =
    when (this) {
        is RoutineState.Deleted -> StringSource.resource(R.string.deleted)
        is RoutineState.Error -> StringSource.resource(R.string.update_failed)
        is RoutineState.Saved -> StringSource.resource(R.string.saved)
    }
