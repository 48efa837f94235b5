/*
 * Reads and writes Adhoc as a JSON object with the keys id, reason and status, passing each value
 * to a Moshi adapter for Long or String. fromJson records in a bitmask which keys it saw. It then
 * calls the plain constructor or Kotlin's synthetic defaults constructor, which it looks up by
 * reflection on first need and then caches. toJson always emits all three keys in the same fixed
 * order.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class AdhocJsonAdapter(moshi: Moshi) : JsonAdapter<Adhoc>() {

  /**
   * Key order fixes the indices selectName returns: 0 for id, 1 for reason, 2 for status, and -1
   * for any other name.
   */
  private val options = JsonReader.Options.of(
      "id",
      "reason",
      "status"
  )

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

  /**
   * One adapter serves both reason and status.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "reason")

  /**
   * Set on the first pass through the defaults path; volatile so a reference stored by one thread
   * is visible to the others.
   */
  @Volatile
  private var adhocConstructor: Constructor<Adhoc>? = null

  override fun toString(): String = buildString(27) {
    append("GeneratedJsonAdapter(").append("Adhoc").append(')')
  }

  override fun fromJson(reader: JsonReader): Adhoc {
    var id: Long? = null
    var reason: String? = null
    var status: String? = null

    var reader2 = reader
    reader2.beginObject()
    // Starts with every bit set, and each recognised key clears its own bit. A repeated key leaves
    // the mask unchanged while its later value replaces the earlier one.
    var mask = -1
    while (reader2.hasNext()) {
      when (reader2.selectName(options)) {
        0 -> {
            id = longAdapter.fromJson(reader2)
            mask = mask and (1 shl 0).inv() // 0xfffffffe
        }
        1 -> {
            reason = stringAdapter.fromJson(reader2)
            mask = mask and (1 shl 1).inv() // 0xfffffffd
        }
        2 -> {
            status = stringAdapter.fromJson(reader2)
            mask = mask and (1 shl 2).inv() // 0xfffffffb
        }
        -1 -> {
          // Unknown name, skip it.
          reader2.skipName()
          reader2.skipValue()
        }
      }
    }
    reader2.endObject()
    // -8 has exactly bits 0 to 2 cleared, which means all three keys were present. An object
    // holding only id leaves the mask at -2, and an empty object leaves it at -1; both take the
    // else branch.
    return if (mask == -8) {
      Adhoc(
          id = id,
          reason = reason,
          status = status)
    } else {
      val localConstructor: Constructor<Adhoc> = adhocConstructor
          ?: Adhoc::class.java.getDeclaredConstructor(Long::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.adhocConstructor = it }
      // Each bit still set in mask makes the synthetic constructor use that parameter's declared
      // default instead of the passed value. The trailing null fills the marker parameter.
      localConstructor.newInstance(
          id,
          reason,
          status,
          mask, /*DefaultConstructorMarker*/null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Adhoc?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("reason")
    stringAdapter.toJson(writer, value_.reason)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
