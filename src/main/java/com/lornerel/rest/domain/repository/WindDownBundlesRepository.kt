/*
 * Fetches the onboarding wind-down bundles for a version from HatchAPI and maps each to a domain
 * WindDownBundle, keeping the API's list order.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.api.HatchAPI
import com.lornerel.rest.domain.model.WindDownBundle

class WindDownBundlesRepository(private val hatchAPI: HatchAPI) {

    suspend fun loadWindDownBundles(version: Long): List<WindDownBundle> {
        return hatchAPI.fetchOnboardingWindDownBundles(version).map { it.toDomain() }
    }
}
