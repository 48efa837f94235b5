/*
 * Reads and writes AppVersion as a JSON object whose keys appVersion and mandatory map to
 * minAppVersion and isMandatory. fromJson records in a bit mask which keys it saw. When both keys
 * appear, it calls the plain constructor. Otherwise it calls, through reflection, the constructor
 * that takes the mask and fills each unset parameter with its declared default, and it caches that
 * Constructor for later calls.
 */
package com.lornerel.lib.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

@Suppress("unused")
class AppVersionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppVersion>() {

    private val options: JsonReader.Options = JsonReader.Options.of("appVersion", "mandatory")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "minAppVersion")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isMandatory")

    /**
     * Volatile, so a Constructor looked up on one thread is seen by the others. Two threads racing
     * here at most repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AppVersion>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AppVersion").append(')') }

    override fun fromJson(reader: JsonReader): AppVersion {
        var minAppVersion: String? = null
        var isMandatory: Boolean? = false
        // The mask starts with all bits set. Reading appVersion clears bit 0 and reading mandatory
        // clears bit 1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    minAppVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000001.inv())
                }
                1 -> {
                    // A JSON null for mandatory throws, while an absent key keeps the default.
                    isMandatory = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isMandatory", "mandatory", reader)
                    mask0 = mask0 and (0x00000002.inv())
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When both bits are cleared, -1 without 0x1 and 0x2 is 0xFFFFFFFC, so every parameter
        // came from JSON. Example: {"appVersion":"2.1"} leaves the mask at -2 with bit 1 still set
        // and goes to the else branch.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return AppVersion(
                minAppVersion,
                isMandatory!!
            )
        } else {
            // Looks up the constructor that takes the two fields, an Int mask and the marker type.
            // Each parameter whose mask bit is still set gets its declared default, so a missing
            // mandatory becomes false.
            val localConstructor: Constructor<AppVersion> = this.constructorRef ?:
            AppVersion::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                minAppVersion,
                isMandatory,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppVersion?) {
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Both keys are written every time, and minAppVersion is passed on even when it is null.
        writer.beginObject()
        writer.name("appVersion")
        nullableStringAdapter.toJson(writer, value_!!.minAppVersion)
        writer.name("mandatory")
        booleanAdapter.toJson(writer, value_.isMandatory)
        writer.endObject()
    }
}
