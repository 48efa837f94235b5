/*
 * Turns local file paths or file URIs into File objects. Remote URIs, pathless URIs and other
 * schemes give null.
 */
package app.model.loader

import android.net.Uri
import coil.request.Options
import image.core.ImageUris
import java.io.File

class FileUriLoader : ModelLoader<Uri, File> {

    private fun isLocalFileUri(data: Uri): Boolean {
        val remote = ImageUris.isRemote(data)
        val isFile = data.scheme == null || data.scheme == "file"
        val hasPath = (data.path ?: "").contains('/') && ImageUris.firstLocalPath(data) != null
        return !remote && isFile && hasPath
    }

    override fun load(data: Uri, options: Options): File? {
        if (!isLocalFileUri(data)) return null

        // The file scheme uses only the path, while a URI with no scheme uses its whole text, such
        // as /data/x.png.
        return if (data.scheme == "file")
            data.path?.let { File(it) }
        else
            File(data.toString())
    }

}
