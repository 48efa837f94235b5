/*
 * Converts OnboardingWindDownBundle to and from a JSON object through Moshi. Parsing stores each
 * known field in a nullable local, chosen by its index in the options list, and skips unknown
 * names. The object is built only after the closing brace, and it fails if any field never
 * appeared. Writing emits all five fields in a fixed order. Two delegate adapters taken from the
 * Moshi instance handle the Long and String values.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OnboardingWindDownBundleJsonAdapter(moshi: Moshi) : JsonAdapter<OnboardingWindDownBundle>() {
  /**
   * selectName returns indices 0 to 4 in this order, so the branches in fromJson depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("soundId", "colorId", "url",
      "text", "subtitle")

  /**
   * Serves both soundId and colorId.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "soundId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("OnboardingWindDownBundle").append(')')
  }

  override fun fromJson(reader: JsonReader): OnboardingWindDownBundle? {
    var soundId: Long? = null
    var colorId: Long? = null
    var url: String? = null
    var text: String? = null
    var subtitle: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, while a key that never appears is caught after the
        // loop instead.
        0 -> soundId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("soundId",
            "soundId", reader)
        1 -> colorId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorId",
            "colorId", reader)
        2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        3 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        4 -> subtitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitle",
            "subtitle", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the last value read wins, because each branch simply overwrites its
    // local.
    return OnboardingWindDownBundle(
        soundId = soundId ?: throw Util.missingProperty("soundId", "soundId", reader),
        colorId = colorId ?: throw Util.missingProperty("colorId", "colorId", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        subtitle = subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OnboardingWindDownBundle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("soundId")
    longAdapter.toJson(writer, value_.soundId)
    writer.name("colorId")
    longAdapter.toJson(writer, value_.colorId)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("subtitle")
    stringAdapter.toJson(writer, value_.subtitle)
    writer.endObject()
  }
}
