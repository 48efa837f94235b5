/*
 * Reads and writes RemoteConfigTag JSON with Moshi in the same pattern as the content-series
 * adapter, except that all three properties are optional. fromJson records the properties it has
 * seen in a bit mask. It then builds the object with the primary constructor when all three were
 * present, and with the cached default-argument constructor otherwise. toJson writes all three
 * names in a fixed order.
 */
package com.lornerel.lib.domain.entity.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class RemoteConfigTagJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteConfigTag>() {

    private val options: JsonReader.Options = JsonReader.Options.of("tagId", "altName", "altDesc")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "tagId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "altName")

    @Volatile
    private var constructorRef: Constructor<RemoteConfigTag>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(RemoteConfigTag)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): RemoteConfigTag {
        // The 0L start only gives the variable a value. When tagId is absent, bit 0 stays set and
        // the constructor's own default is used instead.
        var tagId: Long = 0L
        var altName: String? = null
        var altDesc: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName() // Unknown name, skip it.
                    reader.skipValue() // Unknown name, skip it.
                }
                0 -> {
                    // Any property may be absent, but an explicit JSON null throws because none of
                    // the three types is nullable. Reading a property clears its bit: 0 for tagId,
                    // 1 for altName and 2 for altDesc.
                    tagId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tagId", "tagId", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    altName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("altName", "altName", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    altDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("altDesc", "altDesc", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are all cleared. The casts hold because a bit is cleared
        // only after a non-null value is stored. Example: JSON holding only tagId gives
        // 0xfffffffe, so the else branch runs and altName and altDesc take their defaults.
        return if (mask == 0xfffffff8.toInt()) { // All properties were present, so the primary constructor can be used directly
            RemoteConfigTag(tagId, altName as String, altDesc as String)
        } else {
            val localConstructor: Constructor<RemoteConfigTag> = this.constructorRef ?: RemoteConfigTag::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Set bits make the constructor replace the null arguments passed for unseen
            // properties with their defaults.
            localConstructor.newInstance(tagId, altName, altDesc, mask, null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: RemoteConfigTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tagId")
        longAdapter.toJson(writer, value_.tagId)
        writer.name("altName")
        stringAdapter.toJson(writer, value_.altName)
        writer.name("altDesc")
        stringAdapter.toJson(writer, value_.altDesc)
        writer.endObject()
    }

}
