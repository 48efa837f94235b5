/*
 * Maps Timer to a JSON object with the short keys d and s, where d must be a non-null integer and
 * s goes through whatever Date adapter the Moshi instance supplies. fromJson skips unknown keys,
 * enforces d and picks a constructor according to whether s appeared. toJson writes both keys.
 */
package com.lornerel.lib.shadow.shared

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

internal class TimerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Timer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("d", "s")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "duration")

  private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "startDate")

  @Volatile
  private var constructorRef: Constructor<Timer>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Timer)"

  override fun fromJson(reader: JsonReader): Timer {
    // This local is nullable only so that a missing d can be detected after the loop. Because d
    // has no default, it gets no mask bit.
    var duration: Int? = null
    var startDate: Date? = null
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
          // An explicit JSON null for d fails here, with the property and key names in the error,
          // instead of later as a missing property.
          duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "d",
              reader)
        }
        1 -> {
          startDate = dateAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    // Only bit 1, which stands for s, is ever cleared, so this test holds exactly when s was
    // present. For example, {"d": 30} leaves mask0 at -1, so the defaults path runs and startDate
    // takes its default.
    if (mask0 == 2.inv()) {
      return Timer(
          duration ?: throw Util.missingProperty("duration", "d", reader),
          startDate
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
                             Timer::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                                 Date::class.java, Int::class.javaPrimitiveType,
                                 Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The null check on duration runs in both branches, so input without d throws
      // missingProperty whichever constructor is chosen.
      return localConstructor.newInstance(
          duration ?: throw Util.missingProperty("duration", "d", reader),
          startDate,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Timer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("d")
    intAdapter.toJson(writer, value_.duration)
    writer.name("s")
    dateAdapter.toJson(writer, value_.startDate)
    writer.endObject()
  }
}
