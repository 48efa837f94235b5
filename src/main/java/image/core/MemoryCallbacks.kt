/*
 * Listens for memory-trim and connectivity events for an image loader it holds only weakly, passes
 * trims to the loader and records the online state. After the loader has been collected, the next
 * trim, connectivity or configuration event shuts these callbacks down, unregistering them and
 * stopping the network observer. Memory events arrive only after register is called.
 */
package image.core

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import image.loader.ImageLoader
import image.network.NetworkObserver
import image.network.NoOpNetworkObserver
import image.network.createNetworkObserver
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [ComponentCallbacks2] that:
 * - Forwards memory events to the [ImageLoader].
 * - Tracks the online/offline state when the network connection changes.
 */
class MemoryCallbacks(
    imageLoader: ImageLoader,
    private val context: Context,
    isNetworkObserverEnabled: Boolean,
) : ComponentCallbacks2, NetworkObserver.Listener {

    /**
     * Held weakly so that these callbacks, once registered with the context, do not keep the
     * loader alive.
     */
    private val imageLoaderRef = WeakReference(imageLoader)

    /**
     * When observation is disabled, a no-op observer is used and isOnline starts from its value.
     */
    private val networkObserver = when {
        isNetworkObserverEnabled -> {
            imageLoader.resetNetworkState()
            createNetworkObserver(context, this, null)
        }
        else -> NoOpNetworkObserver()
    }

    @Volatile
    private var isOnline = networkObserver.isOnline
    /**
     * getAndSet makes shutdown run once, even when several events race to call it.
     */
    private val isShutdown = AtomicBoolean(false)

    override fun onConnectivityChanged(isOnline: Boolean) {
        val imageLoader = imageLoaderRef.get()
        if (imageLoader != null) {
            imageLoader.resetNetworkState()
            this.isOnline = isOnline
        } else {
            shutdown()
        }
    }

    fun isOnline() = isOnline

    fun register() {
        context.registerComponentCallbacks(this)
    }

    fun shutdown() {
        if (isShutdown.getAndSet(true)) return
        context.unregisterComponentCallbacks(this)
        networkObserver.shutdown()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Shut down once the image loader has been collected.
        if (imageLoaderRef.get() == null) shutdown()
    }

    /**
     * Mapped to the harshest trim level, so low memory takes the same path as a trim.
     */
    override fun onLowMemory() {
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    override fun onTrimMemory(level: Int) {
        val imageLoader = imageLoaderRef.get()
        if (imageLoader != null) {
            imageLoader.resetNetworkState()
            imageLoader.trimMemory(level)
        } else {
            shutdown()
        }
    }

    companion object
}
