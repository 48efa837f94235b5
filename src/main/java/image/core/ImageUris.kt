package image.core

import android.net.Uri

/** What the image loaders ask of a model Uri. */
object ImageUris {

    /** A network address (http or https), which a local-file loader leaves alone. */
    fun isRemote(uri: Uri): Boolean = uri.scheme == "http" || uri.scheme == "https"

    /** The first segment of the path, or null when the path has none. */
    fun firstLocalPath(uri: Uri): String? = uri.pathSegments.firstOrNull()
}
