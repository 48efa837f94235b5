/*
 * Encodes a value into an output stream with a StreamEncoder and the given serializer.
 */
package app.serialization

import codec.stream.StreamEncoder
import codec.encodeTo
import serialization.SerializerType

fun <T> SchemaSource.writeTo(
        serializer: SerializerType<T>, value: T,
        stream: java.io.OutputStream
) {
    // finally makes finish() run even when encoding throws.
    StreamEncoder(stream).apply { try { encodeTo(this@writeTo, this, serializer, value) } finally { finish() } }
}
