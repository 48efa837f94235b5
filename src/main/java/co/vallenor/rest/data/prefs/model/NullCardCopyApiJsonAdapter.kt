/*
 * Maps a JSON object with "title" and "body" string fields to NullCardCopyApi and back using
 * Moshi. fromJson reads the names in any order and records in a bit mask which fields appeared. It
 * then calls the constructor directly, or, when a field was absent, it calls the mask-taking
 * constructor found by reflection and cached in constructorRef. toJson always writes both fields
 * in that fixed order.
 */
package co.vallenor.rest.data.prefs.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NullCardCopyApiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NullCardCopyApi>() {
    /**
     * Index 0 selects title and 1 selects body; selectName returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "body")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Filled by the first call that needs defaults; later calls reuse it and skip the reflective
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<NullCardCopyApi>? = null

    override fun fromJson(reader: JsonReader): NullCardCopyApi {
      var title: String? = null
      var body: String? = null
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            // title
            title = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0b1.inv()
          }
          1 -> {
            // body
            body = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0b10.inv()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // All parameters with defaults are set, invoke the constructor directly
      if (mask0 == 0xfffffffc.toInt()) {
        return NullCardCopyApi(
            title = title,
            body = body
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor = constructorRef ?: NullCardCopyApi::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return localConstructor.newInstance(
            title,
            body,
            mask0,
            null
        )
      }
    }

    override fun toJson(writer: JsonWriter, value_: NullCardCopyApi?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("title")
      stringAdapter.toJson(writer, value_.title)
      writer.name("body")
      stringAdapter.toJson(writer, value_.body)
      writer.endObject()
    }

    override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("NullCardCopyApi").append(')')
    }
}
