/*
 * Declares parsing of a JSON string into a nullable list of Named items.
 */
package app.json

import co.vallenor.rest.domain.model.Named

interface RemoteConfigTagReader {
    fun parseRemoteConfigTags(json: String): List<Named>?
}
