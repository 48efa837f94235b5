/*
 * Turns RestoreSoundApi to and from JSON, with volume under the key v. id and volume are required:
 * an explicit null throws unexpectedNull while reading, and a missing key throws missingProperty
 * after the object ends. duration and until have defaults, so a bit mask records which of them
 * appeared and chooses between the direct constructor and the reflective defaults constructor.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RestoreSoundApiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RestoreSoundApi>() {
  /**
   * Indexes 0 to 3 here match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "v", "duration",
      "until")

  private val soundIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "id")

  private val volumeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "volume")

  private val durationAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "duration")

  private val untilAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "until")

  /**
   * Holds the defaults constructor once it has been looked up, and shares it across calls.
   */
  @Volatile
  private var constructorRef: Constructor<RestoreSoundApi>? = null

  override fun fromJson(reader: JsonReader): RestoreSoundApi {
    var soundId: Long? = null
    var volume: Int? = null
    var duration: Int? = null
    var until: String? = null
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The required fields clear no mask bit, so only bits 2 and 3 change.
        0 -> soundId = soundIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> volume = volumeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("volume", "v",
            reader)
        2 -> {
          duration = durationAdapter.fromJson(reader)
          _mask0 = _mask0 and (1 shl 2).inv()
        }
        3 -> {
          until = untilAdapter.fromJson(reader)
          _mask0 = _mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 means bits 2 and 3 were cleared, so both duration and until were present.
    // Example: {"id":5,"v":80} leaves -1 and takes the reflective path, where both default to
    // null.
    if (_mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RestoreSoundApi(
          id = soundId ?: throw Util.missingProperty("id", "id", reader),
          volume = volume ?: throw Util.missingProperty("volume", "v", reader),
          duration = duration,
          until = until)
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<RestoreSoundApi> =
        this.constructorRef ?:
        RestoreSoundApi::class.java.getDeclaredConstructor(
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // id and volume are checked before the call. The trailing int is the mask, and null fills the
    // marker parameter.
    return localConstructor.newInstance(
        soundId ?: throw Util.missingProperty("id", "id", reader),
        volume ?: throw Util.missingProperty("volume", "v", reader),
        duration,
        until,
        _mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: RestoreSoundApi?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    soundIdAdapter.toJson(writer, value_.id)
    // volume goes out under v, the same key fromJson reads.
    writer.name("v")
    volumeAdapter.toJson(writer, value_.volume)
    writer.name("duration")
    durationAdapter.toJson(writer, value_.duration)
    writer.name("until")
    untilAdapter.toJson(writer, value_.until)
    writer.endObject()
  }

  /**
   * 37 is the exact length of the text built here.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RestoreSoundApi").append(')') }
}
