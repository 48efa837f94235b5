/*
 * Converts AppVersionApi to and from a JSON object with the keys appVersion and mandatory.
 * fromJson records which keys arrived in a bit mask. When both arrive it calls the plain
 * constructor; otherwise it calls a reflected constructor that fills in defaults for the missing
 * ones. toJson always writes both keys.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AppVersionApiJsonAdapter(moshi: Moshi) : JsonAdapter<AppVersionApi>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appVersion", "mandatory")

  private val minAppVersionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "minAppVersion")

  private val isMandatoryAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isMandatory")

  @Volatile
  private var constructorCache: Constructor<AppVersionApi>? = null

  override fun fromJson(reader: JsonReader): AppVersionApi {
    var minAppVersion: String? = null
    var isMandatory: Boolean? = false
    // Every bit starts set: bit 0 is cleared when appVersion is read and bit 1 when mandatory is
    // read, so a bit still set marks a parameter that takes its default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          minAppVersion = minAppVersionAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }

        1 -> {
          // A JSON null for mandatory throws here, while a missing key keeps the false default.
          isMandatory = isMandatoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMandatory", "mandatory",
              reader)
          mask = mask and 0xfffffffd.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both keys seen the mask is 0xfffffffc; with only appVersion it is 0xfffffffe, bit 1
    // stays set and the constructor below defaults isMandatory.
    if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AppVersionApi(
          minAppVersion = minAppVersion,
          isMandatory = isMandatory!!
      )
    }
    // The reflected constructor takes both values, the mask and a marker; it is looked up once and
    // then reused from the volatile cache.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<AppVersionApi> = this.constructorCache ?:
        AppVersionApi::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorCache = it }
    return localConstructor.newInstance(
        minAppVersion,
        isMandatory,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: AppVersionApi?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appVersion")
    minAppVersionAdapter.toJson(writer, value.minAppVersion)
    writer.name("mandatory")
    isMandatoryAdapter.toJson(writer, value.isMandatory)
    writer.endObject()
  }

  /**
   * 35 is the exact length of "GeneratedJsonAdapter(AppVersionApi)": 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AppVersionApi").append(')') }
}
