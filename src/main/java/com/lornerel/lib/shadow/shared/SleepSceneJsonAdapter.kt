/*
 * Converts SleepScene to and from a JSON object with the keys enabled and srId, using boxed
 * Boolean and Long adapters from Moshi. fromJson ignores unknown keys and tracks which keys are
 * present in a bitmask that decides which constructor builds the result. toJson always emits both
 * keys.
 */
package com.lornerel.lib.shadow.shared

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SleepSceneJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SleepScene>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "srId")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enabled")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "srId")

  @Volatile
  private var constructorRef: Constructor<SleepScene>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SleepScene)"

  override fun fromJson(reader: JsonReader): SleepScene {
    var enabled: Boolean? = null
    var srId: Long? = null
    // Bit 0 stands for enabled and bit 1 for srId. Each bit is cleared when its key is read, even
    // if the value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          enabled = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          srId = longAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both keys were seen. For example, {"srId": 5} clears only bit 1 and leaves
    // mask0 at -1 & ~2 = 0xfffffffd, so the defaults path runs and enabled takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return SleepScene(
          enabled,
          srId
      )
    } else {
      // The default-argument constructor is found by reflection the first time it is needed and
      // kept in constructorRef for later calls.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
                             SleepScene::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                                 Long::class.javaObjectType, Int::class.javaPrimitiveType,
                                 Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          enabled,
          srId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SleepScene?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("srId")
    longAdapter.toJson(writer, value_.srId)
    writer.endObject()
  }
}
