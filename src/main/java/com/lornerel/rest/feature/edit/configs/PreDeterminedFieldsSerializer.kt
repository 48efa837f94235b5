package com.lornerel.rest.feature.edit.configs

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import util.typemap.TypeKeyedMap
import util.typemap.emptyTypedMap
import util.typemap.typedMapFromCollection

/**
 * Writes the pre-determined fields as a list of their values; the type keys are rebuilt from the
 * elements on read.
 */
object PreDeterminedFieldsSerializer : KSerializer<TypeKeyedMap<RoutineField>> {
    private val listSerializer = ListSerializer(RoutineField.serializer())

    override val descriptor = listSerializer.descriptor

    override fun serialize(encoder: Encoder, value: TypeKeyedMap<RoutineField>) {
        encoder.encodeSerializableValue(listSerializer, value.values.toList())
    }

    override fun deserialize(decoder: Decoder): TypeKeyedMap<RoutineField> =
        decoder.decodeSerializableValue(listSerializer)
            .let { if (it.isEmpty()) emptyTypedMap() else typedMapFromCollection(it) }
}
