/*
 * Wires the app's HTTP stack into Koin: a disk cache, one authenticated OkHttpClient, a Retrofit
 * instance built on that client, and one singleton per service interface made from Retrofit by the
 * factory objects in this package. Retrofit finds the client by the "AuthOkHttpClient" name, so
 * both definitions must keep matching qualifiers. The client reads the auth token from a StateFlow
 * started eagerly, so requests never suspend waiting for it. Build type and environment choose the
 * log level and whether Jalvibex and Lormelix hooks are attached.
 */
package co.vallenor.rest.data.api

import android.content.Context
import lormelix.enableLormelix
import co.vallenor.rest.data.api.model.PromoterIoService
import co.vallenor.rest.data.api.service.AppConfigService
import co.vallenor.rest.data.api.service.AutoLoginService
import co.vallenor.rest.data.api.service.ContentService
import co.vallenor.rest.data.api.service.DeviceService
import co.vallenor.rest.data.api.service.HatchZendeskService
import co.vallenor.rest.data.api.service.MemberService
import co.vallenor.rest.data.api.service.PersonalizationService
import co.vallenor.rest.data.api.service.ProfileService
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.data.api.util.calls.ApiResultCallAdapterFactory
import co.vallenor.rest.data.api.util.factories.CustomMoshiFactory
import co.vallenor.rest.data.prefs.MemberInfoDataStore
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.repository.ApplicationInfoRepository
import app.common.DefaultCoroutineScope
import com.jalvibex.library.Jalvibex
import com.squareup.moshi.Moshi
import interceptors.OfflineCacheInterceptor
import interceptors.ResponseCacheInterceptor
import json.MoshiProvider
import logging.AppLogger
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.stateIn

// 150 MiB
private const val CACHE_SIZE = 157286400L

val apiModule = module {
    single(named("OkHttpCache")) { provideOkHttpCache(context = androidContext()) }
    single(named("AuthOkHttpClient")) { provideAuthOkHttpClient() }
    single { provideRetrofit() }
    single<MemberService>(definition = MemberServiceFactory)
    single<PersonalizationService>(definition = PersonalizationServiceFactory)
    single<RoutineService>(definition = RoutineServiceFactory)
    single<AppConfigService>(definition = AppConfigServiceFactory)
    single<DeviceService>(definition = DeviceServiceFactory)
    single<ContentService>(definition = ContentServiceFactory)
    single<ProfileService>(definition = ProfileServiceFactory)
    single<HatchZendeskService>(definition = HatchZendeskServiceFactory)
    single<AutoLoginService>(definition = AutoLoginServiceFactory)
    single {
        providePromoterIoService(
            moshi = getMoshi(),
            client = get(),
            infoRepository = get(),
        )
    }
}

// Jalvibex network logging is only attached to non-debuggable builds outside production
private fun addJalvibexNetworkLogging(builder: OkHttpClient.Builder, buildInfo: BuildInfo) =
    when {
        // Debuggable builds and production get the builder back untouched; only other builds get
        // Jalvibex hooks.
        buildInfo.debuggable || buildInfo.environment == Environment.PROD -> builder
        else -> Jalvibex.addNetworkLoggingToOkHttpBuilder(builder)
    }

private fun provideOkHttpCache(
    context: Context,
): Cache = Cache(
    context.cacheDir,
    CACHE_SIZE
)

private fun Scope.provideAuthOkHttpClient(): OkHttpClient {
    val buildInfo: BuildInfo = get()
    val infoRepository: ApplicationInfoRepository = get()
    // Eagerly starts collecting at once, so a token is usually ready before the first request; the
    // initial value is null, and if the data store flow fails the error is logged and the last
    // value is kept.
    val authTokenStateFlow = get<MemberInfoDataStore>().authTokenFlow
        .catch { AppLogger.error(it, true) { "Error reading auth token" } }
        .stateIn(get<DefaultCoroutineScope>(), SharingStarted.Eagerly, null)

    val cache = Cache(
        androidContext().cacheDir,
        CACHE_SIZE
    )

    val logger = HttpLoggingInterceptor(
        logger = { message -> AppLogger.log(message) }
    ).apply {
        // Debuggable builds log full bodies; others log only request and response lines.
        level = if (buildInfo.debuggable) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.BASIC
        }
    }

    // Application interceptors run in the order added, so the logger sees each call after
    // AuthInterceptor and OfflineCacheInterceptor; ResponseCacheInterceptor is a network
    // interceptor and runs only when a request reaches the network, not on cache hits.
    val baseClientBuilder = OkHttpClient.Builder()
        .eventListener(CacheHitEventListener())
        .addInterceptor(AuthInterceptor(
            userAgent = infoRepository.getUserAgent(),
            baseUrl = buildInfo.environment.apiUrl,
            authToken = { authTokenStateFlow.readAuthToken() })
        )
        .addNetworkInterceptor(ResponseCacheInterceptor())
        .addInterceptor(OfflineCacheInterceptor())
        .addInterceptor(logger)

    // Lormelix is attached before the Jalvibex step gets the builder.
    if (get<Boolean>(named("ShouldEnableLormelix"))) {
        enableLormelix(baseClientBuilder)
    }

    // The cache is set on whichever builder the Jalvibex step returns.
    return addJalvibexNetworkLogging(baseClientBuilder, get())
        .cache(cache)
        .build()
}

/**
 * Reads the current value without suspending, so it can run inside an interceptor on every
 * request; it yields null until the data store has emitted.
 */
private fun StateFlow<String?>.readAuthToken(): String? =
    value

/**
 * Every service created from this Retrofit shares the auth client's interceptors and cache, the
 * environment's API URL as base, and the Moshi-based converter and result call adapter.
 */
private fun Scope.provideRetrofit(): Retrofit {
    return Retrofit.Builder()
        .baseUrl(get<BuildInfo>().environment.apiUrl)
        .addConverterFactory(CustomMoshiFactory(getMoshi()))
        .addCallAdapterFactory(
            ApiResultCallAdapterFactory(getMoshi(), get<ApiErrorCallbacks>())
        )
        .client(get<OkHttpClient>(named("AuthOkHttpClient"))).build()
}

private fun providePromoterIoService(
    client: OkHttpClient,
    moshi: Moshi,
    infoRepository: ApplicationInfoRepository,
): PromoterIoService {
    return PromoterIoService(
        moshi = moshi,
        client = client,
        infoRepository,
    )
}

/**
 * Looks up MoshiProvider on each call; whether the same Moshi comes back depends on the provider.
 */
private fun Scope.getMoshi(): Moshi =
    get<MoshiProvider>().provideMoshi()
