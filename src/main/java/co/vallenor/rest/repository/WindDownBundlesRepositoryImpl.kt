package co.vallenor.rest.repository

import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.domain.model.WindDownBundle
import co.vallenor.rest.domain.repository.WindDownBundlesRepository

/**
 * Implementation of [WindDownBundlesRepository] to retrieve wind-down bundles from the Hatch API.
 *
 * @property hatchAPI An instance of [HatchAPI] to interact with the Hatch API.
 */
class WindDownBundlesRepositoryImpl(
    private val hatchAPI: HatchAPI
) : WindDownBundlesRepository {
    /**
     * Loads wind-down bundles from the Hatch API.
     *
     * @param version The version for the wind-down bundles.
     * @return A list of [WindDownBundle] objects.
     */
    override suspend fun loadWindDownBundles(version: Long): List<WindDownBundle> {
        // The version goes to the API unchanged; each response item maps to one WindDownBundle, in
        // order, so an empty response yields an empty list.
        return hatchAPI.getOnboardingWindDownBundles(version).map { it.toWindDownBundle() }
    }
}
