/*
 * Converts RestoreStepApi to and from JSON objects for Moshi. fromJson reads keys in any order
 * into local nullables and tracks in a bitmask which defaulted parameters appeared. When all of
 * them appeared it calls the primary constructor; otherwise it reflectively calls the synthetic
 * defaults constructor and passes the mask. toJson writes the eight properties back under the same
 * key names.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.data.model.ContentItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RestoreStepApiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RestoreStepApi>() {
  @Volatile
  private var constructorRef: Constructor<RestoreStepApi>? = null

  /**
   * Order matters: selectName returns the index in this list, which the when branches in fromJson
   * match on, and indexes 2, 5 and 7 double as the bit positions cleared in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "enabled", "payload", "color", "sound", "mixId", "type", "mixContentItem")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "enabled")

  private val payloadApiAdapter: JsonAdapter<PayloadApi> = moshi.adapter(PayloadApi::class.java,
      emptySet(), "payload")

  private val restoreColorApiAdapter: JsonAdapter<RestoreColorApi> =
      moshi.adapter(RestoreColorApi::class.java, emptySet(), "color")

  private val restoreSoundApiAdapter: JsonAdapter<RestoreSoundApi> =
      moshi.adapter(RestoreSoundApi::class.java, emptySet(), "sound")

  /**
   * Uses the boxed Long type so a JSON null yields a Kotlin null instead of failing.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "mixId")

  private val stepTypeApiAdapter: JsonAdapter<StepTypeApi> =
      moshi.adapter(StepTypeApi::class.java, emptySet(), "type")

  private val contentItemAdapter: JsonAdapter<ContentItem?> =
      moshi.adapter(ContentItem::class.java, emptySet(), "mixContentItem")

  override fun fromJson(reader: JsonReader): RestoreStepApi {
    var name: String? = null
    var enabled: Boolean? = null
    var payload: PayloadApi? = null
    var color: RestoreColorApi? = null
    var sound: RestoreSoundApi? = null
    var mixId: Long? = null
    var type: StepTypeApi? = null
    var mixContentItem: ContentItem? = null
    // A cleared bit marks a parameter with a default value that was read from the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means a key not in options; its name and value are skipped, so unknown
      // fields are ignored.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A present key holding JSON null throws at once for a non-null property. A missing key
        // leaves the local null and is reported only after the loop.
        0 -> name = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> enabled = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("enabled", "enabled", reader)
        2 -> {
          payload = payloadApiAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("payload", "payload", reader)
          // Clearing bit 2 records that payload came from the JSON, so its default PayloadApi() is
          // not applied.
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> color = restoreColorApiAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("color", "color", reader)
        4 -> sound = restoreSoundApiAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("sound", "sound", reader)
        5 -> {
          // An explicit null still clears bit 5, so mixId stays null rather than taking its
          // default.
          mixId = longAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> type = stepTypeApiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        7 -> {
          mixContentItem = contentItemAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffff5b is -1 with bits 2, 5 and 7 (0x04, 0x20, 0x80) cleared, so this holds only when
    // payload, mixId and mixContentItem were all present. For example, with mixId missing, mask0
    // is 0xffffff7b and the reflective path runs.
    if (mask0 == 0xffffff5b.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RestoreStepApi(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
        payload = payload as PayloadApi,
        color = color ?: throw Util.missingProperty("color", "color", reader),
        sound = sound ?: throw Util.missingProperty("sound", "sound", reader),
        mixId = mixId,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        mixContentItem = mixContentItem
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor of the Kotlin class
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RestoreStepApi> = this.constructorRef ?:
          RestoreStepApi::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaPrimitiveType, PayloadApi::class.java, RestoreColorApi::class.java,
          RestoreSoundApi::class.java, Long::class.javaObjectType, StepTypeApi::class.java,
          ContentItem::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
      // The trailing mask tells the synthetic constructor which parameters to default, so a null
      // payload here is replaced by PayloadApi() when bit 2 is still set. The final null fills the
      // marker parameter.
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
          payload,
          color ?: throw Util.missingProperty("color", "color", reader),
          sound ?: throw Util.missingProperty("sound", "sound", reader),
          mixId,
          type ?: throw Util.missingProperty("type", "type", reader),
          mixContentItem,
          mask0,
          null
      )
    }
  }

  /**
   * Emits the same eight keys that fromJson reads, in declaration order, so the output can be read
   * back by this adapter.
   */
  override fun toJson(writer: JsonWriter, value_: RestoreStepApi?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("payload")
    payloadApiAdapter.toJson(writer, value_.payload)
    writer.name("color")
    restoreColorApiAdapter.toJson(writer, value_.color)
    writer.name("sound")
    restoreSoundApiAdapter.toJson(writer, value_.sound)
    writer.name("mixId")
    longAdapter.toJson(writer, value_.mixId)
    writer.name("type")
    stepTypeApiAdapter.toJson(writer, value_.type)
    writer.name("mixContentItem")
    contentItemAdapter.toJson(writer, value_.mixContentItem)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RestoreStepApi").append(')') }
}
