/*
 * Builds a message text that names the id of a routine that could not be converted to the domain
 * model.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.model.ObvaLor

internal class ConversionFailureMessage(private val routine: ObvaLor) : () -> String {
    override fun invoke(): String = "Failure converting routine: ${routine.id} to domain"
}
