/*
 * Declares parsing of a JSON string into SessionPhases values keyed by string.
 */
package app.json

import co.vallenor.rest.domain.model.SessionPhases

interface NullStateCardsReader {
    fun parseNullStateCards(json: String): Map<String, SessionPhases>?
}
