/*
 * Converts data of type T to V, and null means the data doesn't apply.
 */
package app.model.loader

import coil.request.Options

interface ModelLoader<T: Any, V:Any> {

    fun load(data: T, options: Options): V?

}
