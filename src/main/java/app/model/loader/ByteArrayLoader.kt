/*
 * Wraps a byte array in a ByteBuffer without copying, so later changes to the array show through.
 */
package app.model.loader

import coil.request.Options
import java.nio.ByteBuffer

class ByteArrayLoader: ModelLoader<ByteArray, ByteBuffer> {

    override fun load(data: ByteArray, options: Options): ByteBuffer {
        return ByteBuffer.wrap(data)
    }

}
