/*
 * Lets Moshi read and write Gson JsonObject values by passing them through plain maps; JSON input
 * that is not an object reads as null.
 */
package com.lornerel.rest.util

import com.google.gson.JsonObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class GsonObjectMoshiAdapter : JsonAdapter<JsonObject>() {
    override fun fromJson(reader: JsonReader): JsonObject? =
        (reader.readJsonValue() as? Map<*, *>)?.toJsonObject()

    override fun toJson(writer: JsonWriter, value: JsonObject?) {
        writer.jsonValue(value?.asMap())
    }
}
