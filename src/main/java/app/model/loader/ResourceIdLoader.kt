/*
 * Turns an integer resource id into an android.resource URI under this app's package. It returns
 * null when the id names no resource.
 */
package app.model.loader

import android.content.ContentResolver.SCHEME_ANDROID_RESOURCE
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import coil.request.Options

class ResourceIdLoader : ModelLoader<Any, Uri> {
    private fun isValidResourceId(data: Int, context: Context): Boolean {
        return try {
            context.resources.getResourceEntryName(data) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }

    override fun load(
        data: Any,
        options: Options
    ): Uri? {
        // data must be a Number, or the cast throws ClassCastException. A value of 2.9 truncates
        // to 2 through toInt.
        return toUri(
            data = (data as Number).toInt(),
            options = options
        )
    }

    fun toUri(data: Int, options: Options): Uri? {
        if (!isValidResourceId(data, options.context)) return null

        val uri = Uri.parse(
            "$SCHEME_ANDROID_RESOURCE://${options.context.packageName}/$data"
        )

        return uri
    }
}
