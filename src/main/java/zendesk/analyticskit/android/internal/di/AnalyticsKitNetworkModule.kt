/*
 * Builds the networking stack for the analytics service. A JSON converter, a header interceptor, a
 * logging interceptor and an on-disk cache go into an OkHttp client; that client, a base URL and
 * the converter then form a Retrofit instance, which creates the AnalyticsService. The class keeps
 * no state, so callers must build each piece first and pass it into the next factory method.
 */
package zendesk.analyticskit.android.internal.di

import android.content.Context
import android.os.Build
import java.io.File
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import zendesk.analyticskit.android.internal.data.AnalyticsService
import zendesk.core.ui.android.internal.local.LocaleProvider
import zendesk.logger.Logger
import zendesk.okhttp.HeaderInterceptor

class AnalyticsKitNetworkModule {
    fun createConverterFactory(json: Json): Converter.Factory =
        json.asConverterFactory("application/json".toMediaType())

    fun createAnalyticsService(retrofit: Retrofit): AnalyticsService =
        retrofit.create(AnalyticsService::class.java)

    /**
     * A subfolder of the app's cache directory, meant to hold the HTTP cache set up in
     * createOkHttpClient.
     */
    fun provideCacheDir(context: Context) = File(context.cacheDir, "zendesk.analyticskit.android")

    // Header values are supplied lazily, on every request.
    fun providesHeaderInterceptor(localeProvider: LocaleProvider): HeaderInterceptor = HeaderInterceptor(
            mapOf(
                "Accept" to suspend { "application/json" },
                "Content-Type" to suspend { "application/json" },
                "Accept-Language" to suspend { localeProvider.getLocale().toLanguageTag() },
                "User-Agent" to suspend {
                    // With a device release of "14", this yields "Zendesk-SDK/1.13.0 Android/14
                    // Variant/Messaging".
                    String.format(
                        "Zendesk-SDK/%s Android/%s Variant/Messaging",
                        "1.13.0",
                        Build.VERSION.RELEASE
                    )
                },
                "X-Zendesk-Client" to suspend { "mobile/android/sdk/messaging" },
                "X-Zendesk-Client-Version" to suspend { "1.13.0" }
            )
        )

    fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val logger = HttpLoggingInterceptor.Logger(::logMessage)

        return HttpLoggingInterceptor(logger = logger).apply {
            // At level NONE nothing is logged. The redaction of Authorization still applies if the
            // level is raised later.
            setLevel(HttpLoggingInterceptor.Level.NONE)
            redactHeader("Authorization")
        }
    }

    fun createOkHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        headerInterceptor: HeaderInterceptor,
        cacheDir: File
    ): OkHttpClient {
        // Interceptors run in the order added, so the logging interceptor sees each request before
        // the header interceptor adds its headers.
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(headerInterceptor)
            .cache(
                Cache(
                    cacheDir,
                    20 * 1024 * 1024.toLong(),
                )
            )
            .build()
    }

    fun createRetrofit(
        baseUrl: String,
        okHttpClient: OkHttpClient,
        converterFactory: Converter.Factory
    ): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(converterFactory)
        .build()

    private fun logMessage(message: String) {
        Logger.f(HTTP_LOGGER_TAG, message)
    }

    companion object {
        private const val HTTP_LOGGER_TAG = "HttpLoggingInterceptor"
    }
}
