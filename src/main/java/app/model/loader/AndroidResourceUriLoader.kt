/*
 * Rewrites android.resource URIs that name a resource by type and name into the numeric-id form.
 * It looks up the id in the owning package's resources.
 */
package app.model.loader

import android.content.ContentResolver.SCHEME_ANDROID_RESOURCE
import android.net.Uri
import coil.request.Options

class AndroidResourceUriLoader : ModelLoader<Uri, Uri> {

    private fun isAndroidResourceUri(data: Uri): Boolean {
        return data.scheme == SCHEME_ANDROID_RESOURCE &&
                !data.authority.isNullOrBlank() &&
                data.pathSegments.size == 2
    }

    override fun load(data: Uri, options: Options): Uri? {
        if (!isAndroidResourceUri(data)) return null

        val authority = data.authority.orEmpty()
        val resources = options.context.packageManager.getResourcesForApplication(authority)
        // Exactly two path segments, such as drawable/icon, become type drawable and name icon. An
        // id of zero means the resource was not found and raises an error.
        val (type, name) = data.pathSegments

        val id = resources
            .getIdentifier(name, type, authority)
            .takeIf { it != 0 }
            ?: error("Invalid android.resource URI: $data")

        val uri = Uri.parse(
            "$SCHEME_ANDROID_RESOURCE://$authority/$id"
        )

        return uri
    }

}
