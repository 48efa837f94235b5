/*
 * Builds the app's Coil image loader with a memory cache capped at 20% of available memory and
 * crossfade turned on. The OkHttp client comes from the supplied function.
 */
package app.core

import android.content.Context
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.memory.MemoryCache
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent

class CoilImageLoaderFactory(
    private val context: Context,
    private val fetchOkHttpClient: () -> OkHttpClient
) : ImageLoaderFactory, KoinComponent {

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(context).apply {
            memoryCache { MemoryCache.Builder(context).maxSizePercent(0.2).build() }
            crossfade(true)
            // Coil calls the function lazily, so the client is only built when a request first
            // needs it.
            okHttpClient(fetchOkHttpClient)
        }.build()
    }
}
