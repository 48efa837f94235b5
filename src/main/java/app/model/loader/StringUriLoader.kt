/*
 * Parses any string into a Uri with androidx toUri and rejects nothing.
 */
package app.model.loader

import android.net.Uri
import androidx.core.net.toUri
import coil.request.Options

class StringUriLoader : ModelLoader<String, Uri> {

    override fun load(data: String, options: Options): Uri {
        return data.toUri()
    }

}
