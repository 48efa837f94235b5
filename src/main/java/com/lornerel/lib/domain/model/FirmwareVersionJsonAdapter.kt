/*
 * Converts FirmwareVersion to and from JSON; all four of its properties are nullable and have
 * defaults. fromJson clears one mask bit for each known key it reads. If all four keys appeared,
 * it calls the primary constructor directly. Otherwise it calls the Kotlin synthetic defaults
 * constructor, found by reflection and cached in constructorRef, so absent keys take their
 * declared defaults. toJson writes the same four keys in a fixed order.
 */
package com.lornerel.lib.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FirmwareVersionJsonAdapter(moshi: Moshi) : JsonAdapter<FirmwareVersion>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of( "url", "immediate", "mandatory", "upgradeVersion")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "url")

    /**
     * javaObjectType gives the boxed Boolean, so immediate and mandatory can hold null; the same
     * adapter serves both.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "immediate")

    /**
     * Volatile makes a constructor found on one thread visible to others; if two threads race, the
     * lookup just runs twice with the same result.
     */
    @Volatile
    private var constructorRef: Constructor<FirmwareVersion>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("FirmwareVersion").append(')')
    }

    override fun fromJson(reader: JsonReader): FirmwareVersion {
        var url: String? = null
        var immediate: Boolean? = null
        var mandatory: Boolean? = null
        var upgradeVersion: String? = null

        // The mask starts as all ones, and bit i is cleared when the key at options index i is
        // read. For example, with only url and mandatory present, bits 0 and 2 clear, giving
        // 0xFFFFFFFA. A key present with JSON null still clears its bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    immediate = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    mandatory = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    upgradeVersion = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the low four bits are ever cleared, so this equality holds exactly when all four
        // keys were seen.
        if (mask == 0xFFFFFFF0.toInt()) {
            return FirmwareVersion(
                    url = url,
                    immediate = immediate,
                    mandatory = mandatory,
                    upgradeVersion = upgradeVersion
            )
        }

        // The defaults constructor takes the four values, then the mask, then the marker type;
        // each set bit tells it to use the declared default for that parameter instead of the
        // passed value.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<FirmwareVersion> = this.constructorRef ?:
        FirmwareVersion::class.java.getDeclaredConstructor(String::class.java,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

        // Null is passed for the marker argument, whose only role is to select this constructor
        // signature.
        return localConstructor.newInstance( url, immediate, mandatory,
                upgradeVersion, mask, null)
    }

    /**
     * A null FirmwareVersion is rejected rather than written as JSON null; callers needing null
     * output must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FirmwareVersion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)

        writer.name("immediate")
        nullableBooleanAdapter.toJson(writer, value_.immediate)

        writer.name("mandatory")
        nullableBooleanAdapter.toJson(writer, value_.mandatory)

        writer.name("upgradeVersion")
        nullableStringAdapter.toJson(writer, value_.upgradeVersion)

        writer.endObject()
    }
}
