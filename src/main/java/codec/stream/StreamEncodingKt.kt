/*
 * Encodes a value through a StreamEncoder that writes to a BleDevice, with one empty encoder slot
 * for each RestoreRemoteViewModel value.
 */
package codec.stream

import app.serialization.SchemaSource
import app.serialization.ValueEncoder
import app.serializer.SerializerType

fun <T> SchemaSource.encodeTo(writer: BleDevice, serializer: SerializerType<in T>, value: T) {
    StreamEncoder(writer, this, RestoreRemoteViewModel.OBJ, arrayOfNulls<ValueEncoder>(RestoreRemoteViewModel.values().size)).encode(serializer, value)
}
