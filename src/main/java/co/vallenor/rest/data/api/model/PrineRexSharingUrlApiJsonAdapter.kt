/*
 * Reads and writes PrineRexSharingUrlApi as a JSON object with a single optional "sharingUrl"
 * string. Whether the key is present is tracked in bit 0 of a mask. When the key is absent, the
 * Kotlin defaults constructor is looked up once by reflection and cached in a volatile field.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrineRexSharingUrlApiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PrineRexSharingUrlApi>() {
  private val options = JsonReader.Options.of(
      "sharingUrl"
  )

  private val nullableStringAdapter =
      moshi.adapter<String?>(String::class.java, emptySet(), "sharingUrl")

  @Volatile
  private var constructorRef: Constructor<PrineRexSharingUrlApi>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PrineRexSharingUrlApi)"

  override fun fromJson(reader: JsonReader): PrineRexSharingUrlApi {
    var sharingUrl: String? = null
    // Bit 0 stays set while sharingUrl is unread, which tells the defaults constructor to use that
    // parameter's default.
    var mask = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sharingUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"sharingUrl":null} clears the bit, giving 0xfffffffe, and takes the direct call with null.
    // {} keeps 0xffffffff and goes through reflection.
    return if (mask == 0xfffffffe.toInt()) {
      PrineRexSharingUrlApi(sharingUrl)
    } else {
      var localConstructorRef = constructorRef
      if (localConstructorRef == null) {
        localConstructorRef =
          PrineRexSharingUrlApi::class.java.getDeclaredConstructor(String::class.java,
                  Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = localConstructorRef
      }
      localConstructorRef.newInstance(
          sharingUrl,
          mask, null
      )
    }
  }

  override fun toJson(writer: JsonWriter,
      value_: PrineRexSharingUrlApi?) {
    val value = value_
          ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    // The key is always named. Whether a null value then appears in the output depends on the
    // writer's serializeNulls setting.
    writer.name("sharingUrl")
    nullableStringAdapter.toJson(writer, value.sharingUrl)
    writer.endObject()
  }
}
