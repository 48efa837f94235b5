/*
 * Wraps confirmed data with its version and whether that version needs confirming.
 */
package co.vallenor.rest.domain.model

data class ConfirmationData<T>(
    val shouldConfirmDataVersion: Boolean,
    val confirmedData: T,
    val dataVersion: String
)
