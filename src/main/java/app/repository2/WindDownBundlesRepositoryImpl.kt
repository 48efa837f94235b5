/*
 * Fetches wind-down bundles for a version from the API and maps each to the domain model in the
 * API's order; an empty response gives an empty list.
 */
package app.repository2

import app.api.ReleaseNoteRepository
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.domain.model.WindDownBundle

internal class WindDownBundlesRepositoryImpl(private val hatchApi: HatchAPI) : ReleaseNoteRepository {
    override suspend fun getWindDownBundles(version: Long): List<WindDownBundle> {
        val bundles = hatchApi.fetchOnboardingWindDownBundles(version)
        return bundles.map {
            it.toWindDownBundle()
        }
    }
}
