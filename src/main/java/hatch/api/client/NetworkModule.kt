/*
 * Registers Koin singletons for the HTTP stack: a disk cache, an authenticated OkHttpClient, a
 * Retrofit instance built on that client, the Retrofit service interfaces and
 * PromoterFeedbackService. Koin singles are created lazily, so BuildInfo, DeviceInfoProvider,
 * MoshiWrapper and NetworkListener are only resolved when a dependent object is first requested.
 * Every Retrofit service shares the client fetched by the "AuthOkHttpClient" qualifier, with its
 * interceptors and cache.
 */
package hatch.api.client

import cache.CacheStoreInterceptor
import cache.ForceCacheInterceptor
import app.network.ApiResultCallAdapterFactory
import co.vallenor.rest.data.api.service.AppConfigService
import co.vallenor.rest.data.api.service.ContentService
import co.vallenor.rest.data.api.service.DeviceService
import co.vallenor.rest.data.api.service.MemberService
import co.vallenor.rest.data.api.service.ProfileService
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.data.api.util.factories.CustomMoshiFactory
import co.vallenor.rest.domain.model.BuildInfo
import app.api.DeviceInfoProvider
import app.di.SharedPrefsSettings
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import app.logging.LoggerHolder
import api.mapping.PromoterFeedbackService

internal object NetworkModule {
    fun Module.define() {
        single<Cache>(qualifier = named("OkHttpCache")) {
            // 150 MiB
            Cache(androidContext().cacheDir, 157286400L)
        }

        single<OkHttpClient>(qualifier = named("AuthOkHttpClient")) {
            val buildInfo = get<BuildInfo>()
            val osInfo = get<DeviceInfoProvider>()
            // 150 MiB
            val cache = Cache(androidContext().cacheDir, 157286400L)

            val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> logMessage(message) })

            // BODY logs headers and bodies in debug builds. BASIC logs only the request and
            // response lines.
            logging.level =
                if (buildInfo.isDebug) HttpLoggingInterceptor.Level.BODY
                else HttpLoggingInterceptor.Level.BASIC

            // Application interceptors run in the order they are added: auth header, then
            // force-cache, then logging, so logging sees the request as passed on by the first
            // two. CacheStoreInterceptor is a network interceptor, so it runs only when a request
            // reaches the network, not on cache hits. The token is passed as a lambda, which lets
            // the interceptor read the current value when it runs.
            OkHttpClient.Builder()
                .addInterceptor(
                    AuthHeaderInterceptor(
                        osInfo.osName,
                        buildInfo.environment.apiUrl
                    ) { SharedPrefsSettings.settings.authToken }
                )
                .addNetworkInterceptor(CacheStoreInterceptor())
                .addInterceptor(
                    ForceCacheInterceptor()
                )
                .addInterceptor(
                    logging
                )
                .withNetworkLogging(get())
                .cache(cache)
                .build()
        }

        single<Retrofit> {
            val baseUrl = get<BuildInfo>().environment.apiUrl
            // The same Moshi from getAuthStore backs the converter and the call adapter. Creating
            // Retrofit fails if no NetworkListener is bound.
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(CustomMoshiFactory(getAuthStore()))
                .addCallAdapterFactory(ApiResultCallAdapterFactory(getAuthStore(), get<NetworkListener>()))
                .client(
                    get<OkHttpClient>(
                        qualifier = named(
                            "AuthOkHttpClient"
                        )
                    )
                )
                .build()
        }

        // Create service instances for endpoints we support
        single<MemberService> { get<Retrofit>().create(MemberService::class.java) }
        single<RoutineService> { get<Retrofit>().create(RoutineService::class.java) }
        single<AppConfigService> { get<Retrofit>().create(AppConfigService::class.java) }
        single<DeviceService> { get<Retrofit>().create(DeviceService::class.java) }
        single<ContentService> { get<Retrofit>().create(ContentService::class.java) }
        single<ProfileService> { get<Retrofit>().create(ProfileService::class.java) }

        // The unqualified get<OkHttpClient>() resolves a plain OkHttpClient binding, not the
        // "AuthOkHttpClient" client above.
        single<PromoterFeedbackService> {
            PromoterFeedbackService(
                getAuthStore(),
                get<OkHttpClient>(),
                get<DeviceInfoProvider>()
            )
        }
    }

    /**
     * The logging interceptor calls this for each line OkHttp emits, passing it to LoggerHolder
     * unchanged.
     */
    private fun logMessage(message: String) = LoggerHolder.log(message)
}
