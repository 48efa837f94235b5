/*
 * Reads and writes OnboardingWindDownBundle as a flat JSON object. One long adapter serves soundId
 * and colorId, and one string adapter serves url, text and subtitle. fromJson accepts keys in any
 * order, skips unknown ones, and builds the object after the closing brace. Each of the five keys
 * is required and must be non-null. toJson writes them in a fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
@OptIn(ExperimentalStdlibApi::class)
class OnboardingWindDownBundleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnboardingWindDownBundle>() {
  /**
   * Indexes 0 to 4 here are the branch numbers in fromJson's when, so the two must stay aligned.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("soundId",
      "colorId",
      "url",
      "text",
      "subtitle")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "soundId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  override fun fromJson(reader: JsonReader): OnboardingWindDownBundle {
    var soundId: Long? = null
    var colorId: Long? = null
    var url: String? = null
    var text: String? = null
    var subtitle: String? = null
    reader.beginObject()
    // A key repeated in the input overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any of the five keys is rejected while reading, and an absent
        // key is rejected after endObject by missingProperty.
        0 -> soundId = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("soundId", "soundId", reader)
        1 -> colorId = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("colorId", "colorId", reader)
        2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
            reader)
        3 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        4 -> subtitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("subtitle", "subtitle", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in parameter order, so with both soundId and url missing, the error names
    // soundId.
    return OnboardingWindDownBundle(
        soundId = soundId ?: throw Util.missingProperty("soundId", "soundId", reader),
        colorId = colorId ?: throw Util.missingProperty("colorId", "colorId", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        subtitle = subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: OnboardingWindDownBundle?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output always contains all five keys, because none of the properties can be null.
    writer.beginObject()
    writer.name("soundId")
    longAdapter.toJson(writer, value.soundId)
    writer.name("colorId")
    longAdapter.toJson(writer, value.colorId)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("subtitle")
    stringAdapter.toJson(writer, value.subtitle)
    writer.endObject()
  }

  /**
   * The 46 is only an initial capacity for the builder and does not limit the result.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("OnboardingWindDownBundle").append(')')
      }
}
