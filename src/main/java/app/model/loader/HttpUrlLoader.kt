/*
 * Converts an OkHttp URL to its string form and never returns null.
 */
package app.model.loader

import coil.request.Options
import okhttp3.HttpUrl

class HttpUrlLoader: ModelLoader<HttpUrl, String> {

    override fun load(data: HttpUrl, options: Options): String {
        return data.toString()
    }

}
