/*
 * Converts LorviRenTag to and from a JSON object with positiveTags and negativeTags keys, using
 * one string-list adapter for both. Reading clears one mask bit per key seen and skips unknown
 * keys. If both keys were seen, the plain constructor is used; otherwise a cached reflective
 * constructor applies Kotlin defaults for the missing ones.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LorviRenTagJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LorviRenTag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("positiveTags",
      "negativeTags")

  /**
   * One adapter serves both keys because both hold List<String>.
   */
  private val stringListAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "positiveTags")

  @Volatile
  private var constructorRef: Constructor<LorviRenTag>? = null

  override fun toString(): String = "GeneratedJsonAdapter(LorviRenTag)"

  override fun fromJson(reader: JsonReader): LorviRenTag? {
    var positiveTags: List<String>? = null
    var negativeTags: List<String>? = null
    // Starts with every bit set; positiveTags clears bit 0 and negativeTags clears bit 1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          positiveTags = stringListAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          negativeTags = stringListAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared; for example, JSON with only positiveTags leaves the
    // mask at 0xfffffffe and takes the default-constructor branch.
    if (mask0 == 0xfffffffc.toInt()) {
      return LorviRenTag(positiveTags, negativeTags)
    } else {
      val localConstructor = constructorRef
          ?: LorviRenTag::class.java.getDeclaredConstructor(List::class.java, List::class.java,
              Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
      positiveTags,
      negativeTags,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LorviRenTag?) {
    // Null is rejected rather than written; callers that need to write null must wrap the adapter
    // with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("positiveTags")
    stringListAdapter.toJson(writer, value_.positiveTags)
    writer.name("negativeTags")
    stringListAdapter.toJson(writer, value_.negativeTags)
    writer.endObject()
  }
}
