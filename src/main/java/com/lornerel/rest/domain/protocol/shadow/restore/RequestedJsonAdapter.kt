/*
 * Reads and writes Requested as a JSON object with optional adhoc, alarms and routine members,
 * handing each member to its own Moshi adapter. fromJson records in a bitmask which keys appeared.
 * When any key is missing, it builds the object through a reflective constructor so that the
 * Kotlin defaults apply; otherwise it calls the plain constructor. That constructor is looked up
 * once and cached in constructorRef.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RequestedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Requested>() {

  private val options: JsonReader.Options = JsonReader.Options.of(
      "adhoc",
      "alarms",
      "routine")

  private val nullableAdhocAdapter: JsonAdapter<Adhoc?> = moshi.adapter(Adhoc::class.java,
      emptySet(), "adhoc")

  private val nullableAlarmsAdapter: JsonAdapter<Alarms?> = moshi.adapter(Alarms::class.java,
      emptySet(), "alarms")

  private val nullableRoutineAdapter: JsonAdapter<Routine?> = moshi.adapter(Routine::class.java,
      emptySet(), "routine")

  /**
   * Volatile, so a constructor stored by one thread is seen by the others. Concurrent first calls
   * may each look it up and store an equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Requested>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Requested").append(')')
  }

  override fun fromJson(reader: JsonReader): Requested {
    // Bits 0, 1 and 2 stand for adhoc, alarms and routine. The value -1 starts with all bits set,
    // and each key that appears clears its bit, even when its value is JSON null.
    var mask0 = -1
    var adhoc: Adhoc? = null
    var alarms: Alarms? = null
    var routine: Routine? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          adhoc = nullableAdhocAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          alarms = nullableAlarmsAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          routine = nullableRoutineAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 has only bits 0 to 2 clear, meaning all three keys were seen. For example, with only
    // alarms present, mask0 is -1 and not 2 = -3, so this takes the other path.
    if (mask0 == -8) {
      return Requested(
          adhoc,
          alarms,
          routine
      )
    } else {
      // Some properties were absent: use the synthetic constructor that applies the defaults
      @Suppress("UNCHECKED_CAST") var localConstructor = this.constructorRef
      if (localConstructor == null) {
        localConstructor = Requested::class.java.getDeclaredConstructor(
            Adhoc::class.java,
            Alarms::class.java,
            Routine::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        this.constructorRef = localConstructor
      }
      // The bits still set in mask0 tell the constructor which arguments to replace with their
      // defaults, and the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          adhoc,
          alarms,
          routine,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Requested?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adhoc")
    nullableAdhocAdapter.toJson(writer, value_.adhoc)
    writer.name("alarms")
    nullableAlarmsAdapter.toJson(writer, value_.alarms)
    writer.name("routine")
    nullableRoutineAdapter.toJson(writer, value_.routine)
    writer.endObject()
  }
}
