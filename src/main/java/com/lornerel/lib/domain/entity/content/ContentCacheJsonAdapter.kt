/*
 * Converts ContentCache objects to and from JSON with Moshi, covering all seven properties
 * including the local ones. fromJson reads each known key into a local variable and clears one bit
 * per key in a mask. When all keys were present, it calls the primary constructor directly.
 * Otherwise it passes the mask to the Kotlin default-argument constructor, so absent properties
 * get their declared defaults. That constructor is looked up by reflection once and then cached in
 * constructorRef.
 */
package com.lornerel.lib.domain.entity.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentCacheJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ContentCache>() {
    @Volatile
    private var constructorRef: Constructor<ContentCache>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "product",
            "color",
            "sound",
            "windDown",
            "localColor",
            "localSound",
            "localWindDown",
        )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "product",
        )
    /**
     * A single nullable adapter serves all six Long properties; javaObjectType requests the boxed
     * Long type, so a JSON null is accepted.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "color",
        )

    override fun toString(): String = "GeneratedJsonAdapter(${"ContentCache"})"

    override fun fromJson(reader: JsonReader): ContentCache {
        var product: String? = null
        var color: Long? = null
        var sound: Long? = null
        var windDown: Long? = null
        var localColor: Long? = null
        var localSound: Long? = null
        var localWindDown: Long? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for product is rejected, while an absent product falls back
                    // to the empty-string default.
                    product = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "product",
                        "product",
                        reader,
                    )
                    // Bit i is cleared for options index i; for example, product clears 0x1 and
                    // localWindDown clears 0x40.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // A JSON null still clears the bit, so the property is set to null rather than
                    // to its default; since the default is also null, the result is the same.
                    color = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    sound = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    windDown = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    localColor = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    localSound = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    localWindDown = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values and leave the mask
                    // unchanged.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with its low seven bits cleared is 0xFFFFFF80, which is -128. This only holds when
        // all seven keys were read, in which case product was assigned and the cast cannot fail.
        if (mask0 == -128) {
            return ContentCache(
                product = product as String,
                color = color,
                sound = sound,
                windDown = windDown,
                localColor = localColor,
                localSound = localSound,
                localWindDown = localWindDown,
            )
        }
        // Missing properties fall back to their defaults through the synthetic constructor.
        val localConstructor: Constructor<ContentCache> =
            this.constructorRef ?: ContentCache::class.java.getDeclaredConstructor(
                String::class.java,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Each set bit in mask0 tells the constructor to use the default for that argument; for
        // example, if only product is missing, mask0 stays at -127 and product becomes "". The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            product,
            color,
            sound,
            windDown,
            localColor,
            localSound,
            localWindDown,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ContentCache?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        // Every property is written, including the local ones, in the same order as the options
        // list.
        writer.beginObject()
        writer.name("product")
        stringAdapter.toJson(writer, value_.product)
        writer.name("color")
        nullableLongAdapter.toJson(writer, value_.color)
        writer.name("sound")
        nullableLongAdapter.toJson(writer, value_.sound)
        writer.name("windDown")
        nullableLongAdapter.toJson(writer, value_.windDown)
        writer.name("localColor")
        nullableLongAdapter.toJson(writer, value_.localColor)
        writer.name("localSound")
        nullableLongAdapter.toJson(writer, value_.localSound)
        writer.name("localWindDown")
        nullableLongAdapter.toJson(writer, value_.localWindDown)
        writer.endObject()
    }
}
