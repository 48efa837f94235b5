/*
 * Loads the wind-down bundles for a given numeric version.
 */
package app.api

import co.vallenor.rest.domain.model.WindDownBundle

public interface ReleaseNoteRepository {
    public suspend fun getWindDownBundles(version: Long): List<WindDownBundle>
}
