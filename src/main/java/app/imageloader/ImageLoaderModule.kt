/*
 * Wires image loading into Koin: one named OkHttp client, carrying a User-Agent header, network
 * logging and a disk cache sized from free storage, serves Coil's loader factory, Picasso's
 * downloader and the content availability checker. Picasso's memory cache wraps Coil's ImageLoader
 * through a lazy lookup, so Coil is fetched only when the cache first needs it. getModule hands
 * the module to startup code.
 */
package app.imageloader

import android.content.Context
import android.os.StatFs
import app.api.ContentAvailabilityChecker
import app.api.DeviceInfoProvider
import app.core.CoilImageLoaderFactory
import app.core.CoilPicassoCache
import app.repository.ContentImageCacheRepositoryImpl
import coil.Coil
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.lornerel.rest.api.addJalvibexNetworkLogging
import com.squareup.picasso.Cache as PicassoCache
import com.squareup.picasso.Downloader
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.io.File
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import org.koin.dsl.onClose

private val module: Module = module {
    single {
        CoilImageLoaderFactory(androidContext()) {
            // The client is passed as a lambda rather than a resolved instance, so the factory
            // resolves it when it calls it.
            get<OkHttpClient>(named("ImageLoaderHttpClient"))
        }
    }.bind<ImageLoaderFactory>()

    single<ImageLoader> {
        Coil.imageLoader(androidApplication())
    }

    single<Picasso> {
        Picasso.Builder(androidContext())
            .memoryCache(get())
            .downloader(get())
            .build()
            .also { Picasso.setSingletonInstance(it) }
    } onClose {
        // Stops Picasso's worker threads when the Koin scope closes.
        it?.shutdown()
    }
    single<Downloader> { OkHttp3Downloader(get<OkHttpClient>(named("ImageLoaderHttpClient"))) }
    single<PicassoCache> { CoilPicassoCache(lazy { get<ImageLoader>() }) }
    single<OkHttpClient>(named("ImageLoaderHttpClient")) {
        OkHttpClient.Builder().apply {
            val deviceInfo = get<DeviceInfoProvider>()
            addInterceptor { chain ->
                val original = chain.request()

                // Request customization: add request headers
                val requestBuilder = original.newBuilder()
                    .header("User-Agent", deviceInfo.osName)

                val request = requestBuilder.build()
                chain.proceed(request)
            }
        }
            .addJalvibexNetworkLogging()
            .cache(createImageCache(androidContext()))
            .build()
    }
    single<ContentAvailabilityChecker> {
        val okHttpClient = get<OkHttpClient>(named("ImageLoaderHttpClient"))
        val context = androidContext()
        ContentImageCacheRepositoryImpl(
            okHttpClient,
            context,
        )
    }
}

fun createImageCache(context: Context): okhttp3.Cache {
    // The directory is created first because StatFs needs an existing path.
    val cacheDir = File(context.cacheDir, "hatch_image_cache").apply { mkdirs() }

    val cacheSize: Long = try {
        val stats = StatFs(cacheDir.absolutePath)
        // Use 2% of the total disk space, at least 10MB and 250MB at most
        val allocatedSize = (stats.blockCountLong * 0.02 * stats.blockSizeLong).toLong()
        // Example: a 64 GB volume gives about 1.28 GB and is capped at 250 MB, while a 200 MB
        // volume gives 4 MB and is raised to 10 MB.
        allocatedSize.coerceIn(10 * 1024 * 1024, 250 * 1024 * 1024) // 10MB to 250MB
    } catch (e: Exception) {
        10 * 1024 * 1024 // Default to 10MB on error
    }
    return okhttp3.Cache(cacheDir, cacheSize)
}

fun getModule() = module
