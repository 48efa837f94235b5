/*
 * Declares a suspending handler that turns confirmation data of any type into an operation result.
 */
package app.routine4

import co.vallenor.rest.domain.model.ConfirmationData
import app.util.kotlin.OperationResult

interface ConfirmationHandler {

    suspend fun handleConfirmation(
        resultConfirmationData: ConfirmationData<*>
    ): OperationResult<*>
}
