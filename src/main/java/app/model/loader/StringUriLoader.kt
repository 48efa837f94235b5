package app.model.loader

import android.net.Uri
import androidx.core.net.toUri
import options.LoadOptions

class StringUriLoader : ModelLoader<String, Uri> {

    override fun load(data: String, options: LoadOptions): Uri {
        // Uri.parse does not validate, so even a malformed string gives a Uri.
        return data.toUri()
    }

}
