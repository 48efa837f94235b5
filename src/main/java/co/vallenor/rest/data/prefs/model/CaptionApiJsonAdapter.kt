/*
 * Moshi adapter that converts JSON objects with "text" and "link" keys to and from CaptionApi.
 * fromJson reads the keys in any order and skips unknown ones. It records in a bitmask whether
 * link was present, and that mask picks either the primary constructor or a reflective defaults
 * constructor cached in constructorRef. toJson writes both keys and reads link back through label.
 */
package co.vallenor.rest.data.prefs.model

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class CaptionApiJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<CaptionApi>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text", "link")

    private val nonNullStringAdapter: com.squareup.moshi.JsonAdapter<String> =
        moshi.adapter(kotlin.String::class.java, emptySet(), "text")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
        moshi.adapter(kotlin.String::class.java, emptySet(), "link")


    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("CaptionApi").append(')')
    }

    override fun fromJson(reader: JsonReader): CaptionApi {


        var text: String? = null
        var link: String? = null
        // Each set bit marks a parameter that has not been read. Starting at -1 means every
        // parameter begins as absent, and only bit 1 (link, the only defaulted parameter) is ever
        // cleared.
        var mask0 = -1


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = nonNullStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("text", "text", reader)

                }

                1 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 records that link was present even if its JSON value was
                    // null, so an explicit null is kept instead of being replaced by the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"text":"a","link":"b"} leaves mask0 at 0xfffffffd, so the primary constructor
        // is called. {"text":"a"} leaves it at -1, so the defaults constructor runs.
        return if (mask0 == 0xfffffffd.toInt()) {
            CaptionApi(
                text = text
                    ?: throw Util.missingProperty("text", "text", reader),
                link = link
            )
        } else {
            // The Kotlin synthetic constructor takes the arguments plus the mask and a marker, and
            // set bits make it apply the declared defaults. The lookup runs once and is then
            // cached.
            val localConstructor: Constructor<CaptionApi> = this.constructorRef ?: CaptionApi::class.java.getDeclaredConstructor(
                kotlin.String::class.java,
                kotlin.String::class.java,
                kotlin.Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            localConstructor.newInstance(
                text
                    ?: throw Util.missingProperty("text", "text", reader),
                link,
                mask0,
                null
            )
        }

    }

    override fun toJson(writer: JsonWriter, value: CaptionApi?) {


        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("text")
        nonNullStringAdapter.toJson(writer, value.text)

        writer.name("link")
        // label returns link, so the written "link" key carries the same value that fromJson read.
        nullableStringAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    /**
     * Volatile so that a constructor cached by one thread is visible to others; two threads racing
     * here only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CaptionApi>? = null
}
