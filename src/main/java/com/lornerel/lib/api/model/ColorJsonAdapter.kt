/*
 * Reads and writes Color as JSON for Moshi. fromJson walks the object keys, matches each one by
 * index against options, and decodes its value with one of three delegate adapters. Along the way
 * it records in a bit mask which defaulted properties were seen. If all were seen, it calls the
 * primary constructor; otherwise it uses Kotlin's defaults constructor, found by reflection and
 * cached in constructorRef. toJson writes all eight keys back in a fixed order.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ColorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Color>() {
    /**
     * The index order here drives the when branches in fromJson: indexes 3, 4 and 5 are r, b and
     * g, so blue comes before green.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "until", "duration", "r", "b", "g", "i", "w")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "until")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "duration")

    /**
     * Filled on the first fromJson call that needs the defaults constructor and reused afterwards;
     * concurrent first calls may each look it up, which only repeats the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<Color>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Color)"

    override fun fromJson(reader: JsonReader): Color {
        // Starts with every bit set. Bits 1 to 7 stand for the seven defaulted parameters after id
        // and are cleared as each key is read. Bit 0 is never cleared because id has no default.
        var localMask = -1

        reader.beginObject()

        var id: Long? = null
        var until: String? = null
        var duration: Int? = null
        var red: Int? = null
        var blue: Int? = null
        var green: Int? = null
        var intensity: Int? = null
        var white: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail the parse.
                    reader.skipName()

                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for id fails here, while a missing id fails later with
                    // missingProperty; a repeated key overwrites the earlier value.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    until = nullableStringAdapter.fromJson(reader)

                    localMask = localMask and 2.inv()
                }

                2 -> {
                    duration = nullableIntAdapter.fromJson(reader)

                    localMask = localMask and 4.inv()
                }

                3 -> {
                    red = nullableIntAdapter.fromJson(reader)

                    localMask = localMask and 8.inv()
                }

                4 -> {
                    blue = nullableIntAdapter.fromJson(reader)

                    localMask = localMask and 16.inv()
                }

                5 -> {
                    green = nullableIntAdapter.fromJson(reader)

                    localMask = localMask and 32.inv()
                }

                6 -> {
                    intensity = nullableIntAdapter.fromJson(reader)

                    localMask = localMask and 64.inv()
                }

                7 -> {
                    white = nullableIntAdapter.fromJson(reader)

                    localMask = localMask and 128.inv()
                }
            }
        }

        reader.endObject()

        // Clearing bits 2+4+8+16+32+64+128 = 254 from -1 leaves -255, so this branch runs only
        // when all seven optional keys appeared.
        if (localMask == -255) {
            // Every parameter with a default value was present in the JSON.

            return Color(
                id =
                    id ?: throw Util.missingProperty(
                        "id",
                        "id",
                        reader,
                    ),
                until = until,
                duration = duration,
                red = red,
                blue = blue,
                green = green,
                intensity = intensity,
                white = white,
            )
        } else {
            // The trailing Int is the mask and the marker type picks Kotlin's synthetic defaults
            // constructor; each set bit makes it use the declared default for that parameter.
            val localConstructor =
                constructorRef ?: Color::class.java
                    .getDeclaredConstructor(
                        Long::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }

            // For example, if only id and r were read, the mask is -1 and not 8 = -9, so until,
            // duration, b, g, i and w take their defaults of null.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                until,
                duration,
                red,
                blue,
                green,
                intensity,
                white,
                localMask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Color?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Each key is written even when its property is null; whether nulls reach the output
        // depends on the writer.
        writer.beginObject()

        writer.name("id")

        longAdapter.toJson(writer, value_.id)

        writer.name("until")

        nullableStringAdapter.toJson(writer, value_.until)

        writer.name("duration")

        nullableIntAdapter.toJson(writer, value_.duration)

        writer.name("r")

        nullableIntAdapter.toJson(writer, value_.red)

        writer.name("b")

        nullableIntAdapter.toJson(writer, value_.blue)

        writer.name("g")

        nullableIntAdapter.toJson(writer, value_.green)

        writer.name("i")

        nullableIntAdapter.toJson(writer, value_.intensity)

        writer.name("w")

        nullableIntAdapter.toJson(writer, value_.white)

        writer.endObject()
    }
}
