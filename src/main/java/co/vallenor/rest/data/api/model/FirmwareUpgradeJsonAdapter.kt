/*
 * Converts FirmwareUpgrade to and from JSON with nullable "mandatory" and "upgradeVersion" keys.
 * Both constructor parameters have defaults, so fromJson records which keys appeared in a bit
 * mask. It then picks either the plain constructor or the Kotlin default-argument constructor,
 * which it looks up by reflection once and caches. toJson writes both keys even when their values
 * are null.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FirmwareUpgradeJsonAdapter(moshi: Moshi) : JsonAdapter<FirmwareUpgrade>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mandatory", "upgradeVersion")
  private val booleanNullableAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "mandatory")
  private val stringNullableAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "upgradeVersion")
  /**
   * Volatile so that a constructor looked up on one thread is visible to others; a race only
   * repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FirmwareUpgrade>? = null

  override fun fromJson(reader: JsonReader): FirmwareUpgrade? {
    reader.beginObject()
    var mandatory: Boolean? = null
    var upgradeVersion: String? = null
    // Starts with every bit set; bit 0 stands for mandatory and bit 1 for upgradeVersion, and a
    // bit is cleared when its key is read, even if the value is null.
    var constructorMask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          constructorMask = constructorMask and 0x1.inv()
          mandatory = booleanNullableAdapter.fromJson(reader)
        }
        1 -> {
          constructorMask = constructorMask and 0x2.inv()
          upgradeVersion = stringNullableAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFC means both bits are cleared. With only "mandatory" present, the mask is
    // 0xFFFFFFFE, so the else branch runs and upgradeVersion takes its default.
    if (constructorMask == 0xFFFFFFFC.toInt()) {
      return FirmwareUpgrade(
          mandatory = mandatory,
          upgradeVersion = upgradeVersion,
      )
    } else {
      val localConstructor: Constructor<FirmwareUpgrade> = constructorRef ?:
          FirmwareUpgrade::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { constructorRef = it }
      return localConstructor.newInstance(
          mandatory,
          upgradeVersion,
          constructorMask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FirmwareUpgrade?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mandatory")
    booleanNullableAdapter.toJson(writer, value_.mandatory)
    writer.name("upgradeVersion")
    stringNullableAdapter.toJson(writer, value_.upgradeVersion)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("FirmwareUpgrade").append(')')
  }
}
