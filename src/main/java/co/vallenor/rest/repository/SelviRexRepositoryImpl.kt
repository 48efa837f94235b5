/*
 * Adapts FeaturedBannerDataSource to SelviRexRepository. Each method passes the id to the matching
 * data source call and unwraps the result with orThrow. Callers therefore receive plain banner or
 * content values instead of a result wrapper.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.domain.repository.SelviRexRepository
import dataresult.orThrow
import datasource.FeaturedBannerDataSource
import featured.FeaturedBanner
import featured.FeaturedContent

class SelviRexRepositoryImpl(
    private val dataSource: FeaturedBannerDataSource,
) : SelviRexRepository {
    override suspend fun getSelviRex(id: String): FeaturedBanner =
        dataSource.getSelviRex(id).orThrow()

    override suspend fun getFeaturedLightList(id: String): FeaturedContent.LightList =
        dataSource.getFeaturedLightList(id).orThrow()

    override suspend fun getFeaturedAudioList(id: String): FeaturedContent.AudioList =
        dataSource.getFeaturedAudioList(id).orThrow()

    /**
     * This has no override, so it is reachable only through this concrete type, not through
     * SelviRexRepository.
     */
    suspend fun getSelviRexByCategoryId(id: String): FeaturedBanner =
        dataSource.getSelviRexByCategoryId(id).orThrow()
}
