/*
 * Reads and writes IotStatusImpl as a JSON object with the keys status, reason and isFail.
 * fromJson reads the object in one pass. It keeps each known value in a local and clears one bit
 * of mask0 for each optional key it meets. The final mask then picks either the plain constructor
 * or the defaults constructor. toJson always writes all three keys in this same order.
 */
package com.lornerel.lib.protocol.ble

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IotStatusImplJsonAdapter(moshi: Moshi) : JsonAdapter<IotStatusImpl>() {
  /**
   * selectName returns the index of a name in this list, so this order must match the branches of
   * the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "reason", "isFail")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "reason")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isFail")

  @Volatile
  private var constructorRef: Constructor<IotStatusImpl>? = null

  override fun toString(): String = "GeneratedJsonAdapter(IotStatusImpl)"

  override fun fromJson(reader: JsonReader): IotStatusImpl {
    var status: String? = null
    var reason: Int? = null
    // false only gives the primitive a starting value; when isFail is absent its bit stays set and
    // the class default is used instead.
    var isFail: Boolean? = false
    // All bits start set; status has no default, so only bit 1 (reason) and bit 2 (isFail) are
    // ever cleared.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("status", "status", reader)
        1 -> {
          reason = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          isFail = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isFail", "isFail", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // selectName leaves an unknown name unread, so the name is skipped before its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All optional properties present: no defaults needed
    if (mask0 == 0xfffffff9.toInt()) {
      // Both optional keys were seen, so mask0 is 0xfffffff9 and the primary constructor runs; a
      // missing status throws here rather than taking a default.
      return IotStatusImpl(
          status = status ?: throw Util.missingProperty("status", "status", reader),
          reason = reason,
          isFail = isFail!!
      )
    } else {
      // With only status and isFail present, mask0 is 0xfffffffb and bit 1 stays set, so reason
      // takes its declared default. The constructor is found by reflection once and then cached in
      // constructorRef.
      val localConstructor: Constructor<IotStatusImpl> =
          this.constructorRef ?: IotStatusImpl::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { localConstructor ->
          this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          status ?: throw Util.missingProperty("status", "status", reader),
          reason,
          isFail,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: IotStatusImpl?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)

    writer.name("reason")
    // The nullable adapter writes a null reason as a JSON null value.
    nullableIntAdapter.toJson(writer, value_.reason)

    writer.name("isFail")
    booleanAdapter.toJson(writer, value_.isFail)

    writer.endObject()
  }
}
