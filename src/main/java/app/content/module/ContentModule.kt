/*
 * Registers the GraphQL content layer as Koin singletons. The GraphqlConfig comes from BuildInfo,
 * and the one ApolloClient built from its serverUrl is passed into each data source. Each data
 * source is bound to the interface that callers ask for, and Koin fills its constructor from the
 * other definitions here.
 */
package app.content.module

import co.vallenor.contentful.common.BuildGraphqlConfig
import co.vallenor.contentful.common.GraphqlConfig
import app.rest.mapper.ContentDataSourceImpl
import app.contentful.defaults.DefaultDataSourceImpl
import app.featured.SelviRexDataSourceImpl
import app.contentful.choices.ChoiceContentDataSourceImpl
import co.vallenor.contentful.library.mixed.EditRoutineDataSourceImpl
import app.lantenia.LorviRenDataSourceImpl
import onboarding2.OnboardingDataSourceImpl
import app.content.ContentDataSource
import co.vallenor.rest.domain.model.BuildInfo
import color.library.ColorLibraryDataSourceImpl
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.cache.normalized.api.MemoryCacheFactory
import com.apollographql.apollo3.cache.normalized.normalizedCache
import app.remote2.ProductApi
import app.playback.PlaylistSource
import app.remote2.DeviceApi
import app.api2.ContentLoader
import org.koin.core.module.Module
import org.koin.dsl.module
import remote.api.ProductActionService
import remote.api.ProductInfoService
import routine.EditRoutineDataSource
import sound.library.data.SoundLibraryDataSourceImpl
import remote.api.OnboardingRemoteService

/**
 * The GraphQL content data layer: one Apollo client for the API's GraphQL endpoint, and the data
 * sources that query it.
 */
object ContentModule {

    /** Size of the in-memory normalized cache, which the content sync clears. */
    private const val CACHE_SIZE_BYTES = 10 * 1024 * 1024

    /**
     * Each call builds a new Module. Because every definition is a single, one Koin container
     * creates at most one instance of each type.
     */
    fun getModule(): Module = module {
        single<GraphqlConfig> { BuildGraphqlConfig(get<BuildInfo>()) }
        // All data sources share this client, so they also share its 10 MiB in-memory normalized
        // cache.
        single<ApolloClient> {
            ApolloClient.Builder()
                .serverUrl(get<GraphqlConfig>().serverUrl)
                .normalizedCache(MemoryCacheFactory(maxSizeBytes = CACHE_SIZE_BYTES))
                .build()
        }
        // Each get() is resolved by the type of its constructor parameter, so a constructor change
        // needs a matching number of get() calls.
        single<ContentDataSource> { ContentDataSourceImpl(get(), get()) }
        single<DeviceApi> { DefaultDataSourceImpl(get(), get()) }
        single<ContentLoader> { SelviRexDataSourceImpl(get(), get()) }
        single<PlaylistSource> { LorviRenDataSourceImpl(get(), get()) }
        single<ProductApi> { OnboardingDataSourceImpl(get(), get(), get()) }
        single<OnboardingRemoteService> { ChoiceContentDataSourceImpl(get(), get(), get()) }
        single<EditRoutineDataSource> { EditRoutineDataSourceImpl(get(), get()) }
        single<ProductInfoService> { SoundLibraryDataSourceImpl(get(), get(), get(), get()) }
        single<ProductActionService> { ColorLibraryDataSourceImpl(get(), get()) }
    }
}
