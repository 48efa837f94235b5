/*
 * Declares parsing of a JSON string into Session values keyed by string.
 */
package app.json

import co.vallenor.rest.domain.model.Session

interface PaywallCopyReader {
    fun parsePaywallCopy(json: String): Map<String, Session>?
}
