/*
 * Converts JSON objects to and from RestoreLibraryConfigPerDevice, which has one string "product"
 * and thirteen string-list fields. fromJson walks the object's keys, matches each against options,
 * decodes its value with one of two delegate adapters into a local variable, and builds the value
 * only after the object closes, failing if any field was absent. toJson writes all fourteen keys
 * in one fixed order. The Moshi instance passed in is used only at construction, to resolve the
 * two delegates.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RestoreLibraryConfigPerDeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RestoreLibraryConfigPerDevice>() {
  /**
   * A name's position in this list is the number its when branch in fromJson tests, e.g.
   * "cueLight" is index 3, so adding or reordering names here means renumbering those branches to
   * match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product", "main", "cueSound",
      "cueLight", "unwindSound", "unwindLight", "sleepSound", "sleepLight", "alarmSound",
      "alarmLight", "wakeSound", "wakeLight", "playerSound", "playerLight")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "product")

  /**
   * One adapter serves all thirteen list fields because they share the type List<String>; "main"
   * is just the first field that uses it.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "main")

  override fun fromJson(reader: JsonReader): RestoreLibraryConfigPerDevice {
    // Fails unless the next token opens an object; the locals below stay null until their key is
    // read, so a null after the loop means the key never appeared.
    reader.beginObject()

    /* Local variable per property */
    var product: String? = null
    var main: List<String>? = null
    var cueSound: List<String>? = null
    var cueLight: List<String>? = null
    var unwindSound: List<String>? = null
    var unwindLight: List<String>? = null
    var sleepSound: List<String>? = null
    var sleepLight: List<String>? = null
    var alarmSound: List<String>? = null
    var alarmLight: List<String>? = null
    var wakeSound: List<String>? = null
    var wakeLight: List<String>? = null
    var playerSound: List<String>? = null
    var playerLight: List<String>? = null

    while (reader.hasNext()) {
      // selectName consumes a known name and returns its index in options; for any other name it
      // returns -1 and leaves the name unread, e.g. {"product":"a","x":1} yields 0 and then -1.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws at once through unexpectedNull, so a key that is present
          // but null is rejected here rather than reported as missing; a repeated key simply
          // overwrites the earlier value.
          product = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product",
              "product", reader)
        }
        1 -> {
          main = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("main", "main",
              reader)
        }
        2 -> {
          cueSound = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cueSound",
              "cueSound", reader)
        }
        3 -> {
          cueLight = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cueLight",
              "cueLight", reader)
        }
        4 -> {
          unwindSound = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("unwindSound", "unwindSound", reader)
        }
        5 -> {
          unwindLight = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("unwindLight", "unwindLight", reader)
        }
        6 -> {
          sleepSound = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sleepSound", "sleepSound", reader)
        }
        7 -> {
          sleepLight = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sleepLight", "sleepLight", reader)
        }
        8 -> {
          alarmSound = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("alarmSound", "alarmSound", reader)
        }
        9 -> {
          alarmLight = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("alarmLight", "alarmLight", reader)
        }
        10 -> {
          wakeSound = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("wakeSound", "wakeSound", reader)
        }
        11 -> {
          wakeLight = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("wakeLight", "wakeLight", reader)
        }
        12 -> {
          playerSound = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("playerSound", "playerSound", reader)
        }
        13 -> {
          playerLight = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("playerLight", "playerLight", reader)
        }
        -1 -> {
          /* unknown name, skip */
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The missing-field checks below run only after the whole object is read, and the first absent
    // field in argument order throws; e.g. an object holding only product and main fails on
    // cueSound.
    reader.endObject()
    return RestoreLibraryConfigPerDevice(
        product = product ?: throw Util.missingProperty("product", "product", reader),
        main = main ?: throw Util.missingProperty("main", "main", reader),
        cueSound = cueSound ?: throw Util.missingProperty("cueSound", "cueSound", reader),
        cueLight = cueLight ?: throw Util.missingProperty("cueLight", "cueLight", reader),
        unwindSound = unwindSound ?: throw Util.missingProperty("unwindSound", "unwindSound", reader),
        unwindLight = unwindLight ?: throw Util.missingProperty("unwindLight", "unwindLight", reader),
        sleepSound = sleepSound ?: throw Util.missingProperty("sleepSound", "sleepSound", reader),
        sleepLight = sleepLight ?: throw Util.missingProperty("sleepLight", "sleepLight", reader),
        alarmSound = alarmSound ?: throw Util.missingProperty("alarmSound", "alarmSound", reader),
        alarmLight = alarmLight ?: throw Util.missingProperty("alarmLight", "alarmLight", reader),
        wakeSound = wakeSound ?: throw Util.missingProperty("wakeSound", "wakeSound", reader),
        wakeLight = wakeLight ?: throw Util.missingProperty("wakeLight", "wakeLight", reader),
        playerSound = playerSound ?: throw Util.missingProperty("playerSound", "playerSound", reader),
        playerLight = playerLight ?: throw Util.missingProperty("playerLight", "playerLight", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: RestoreLibraryConfigPerDevice?) {
    if (value_ == null) {
      // Null is rejected here; a caller that needs to write null must wrap this adapter with
      // nullSafe(), which writes JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is always written, in the same order as options, so any output from here reads
    // back through fromJson without a missing-property error.
    writer.beginObject()
    writer.name("product")
    stringAdapter.toJson(writer, value_.product)
    writer.name("main")
    listOfStringAdapter.toJson(writer, value_.main)
    writer.name("cueSound")
    listOfStringAdapter.toJson(writer, value_.cueSound)
    writer.name("cueLight")
    listOfStringAdapter.toJson(writer, value_.cueLight)
    writer.name("unwindSound")
    listOfStringAdapter.toJson(writer, value_.unwindSound)
    writer.name("unwindLight")
    listOfStringAdapter.toJson(writer, value_.unwindLight)
    writer.name("sleepSound")
    listOfStringAdapter.toJson(writer, value_.sleepSound)
    writer.name("sleepLight")
    listOfStringAdapter.toJson(writer, value_.sleepLight)
    writer.name("alarmSound")
    listOfStringAdapter.toJson(writer, value_.alarmSound)
    writer.name("alarmLight")
    listOfStringAdapter.toJson(writer, value_.alarmLight)
    writer.name("wakeSound")
    listOfStringAdapter.toJson(writer, value_.wakeSound)
    writer.name("wakeLight")
    listOfStringAdapter.toJson(writer, value_.wakeLight)
    writer.name("playerSound")
    listOfStringAdapter.toJson(writer, value_.playerSound)
    writer.name("playerLight")
    listOfStringAdapter.toJson(writer, value_.playerLight)
    writer.endObject()
  }

  override fun toString(): String =
      buildString(51) {
        // 51 is only the StringBuilder's initial capacity; the result is the label
        // GeneratedJsonAdapter(RestoreLibraryConfigPerDevice), shown when the adapter is printed.
        append("GeneratedJsonAdapter(").append("RestoreLibraryConfigPerDevice").append(')')
      }
}
