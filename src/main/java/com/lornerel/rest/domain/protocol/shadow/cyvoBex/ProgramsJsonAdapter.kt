/*
 * Moshi adapter that reads and writes Programs as a JSON object with keys "1" to "10", one per
 * program slot. While reading, it tracks which keys appeared in a bit mask. When all ten keys are
 * present it calls the primary constructor. Otherwise it calls the Kotlin default-argument
 * constructor through reflection, with the mask, so that absent slots take their declared
 * defaults. Writing always emits all ten keys in order and delegates each slot to one shared
 * nullable Program adapter.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProgramsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Programs>() {
  /**
   * selectName returns a key's position in this list, so "1" maps to 0 and "10" maps to 9, and any
   * other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("1", "2", "3", "4", "5",
      "6", "7", "8", "9", "10")

  private val nullableProgramAdapter: JsonAdapter<Program?> =
      moshi.adapter(Program::class.java, emptySet(), "program1")

  @Volatile
  private var constructorRef: Constructor<Programs>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Programs").append(')') }

  override fun fromJson(reader: JsonReader): Programs? {
    reader.beginObject()
    var program1: Program? = null
    var program2: Program? = null
    var program3: Program? = null
    var program4: Program? = null
    var program5: Program? = null
    var program6: Program? = null
    var program7: Program? = null
    var program8: Program? = null
    var program9: Program? = null
    var program10: Program? = null
    // Every bit starts set. Reading key n clears bit n-1, so a set bit in the low ten marks a slot
    // that was never seen.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          program1 = nullableProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          program2 = nullableProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          program3 = nullableProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          program4 = nullableProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          program5 = nullableProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          program6 = nullableProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          program7 = nullableProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          program8 = nullableProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          program9 = nullableProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          program10 = nullableProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values are consumed and ignored, so extra fields do not fail
          // the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when all ten low bits are cleared, meaning every key was read. If only "1" and
    // "3" arrive, mask0 is -1 and ~0x1 and ~0x4, which is 0xfffffffa, so the reflective branch
    // runs.
    if (mask0 == 0xfffffc00.toInt()) {
      return Programs(
          program1 = program1,
          program2 = program2,
          program3 = program3,
          program4 = program4,
          program5 = program5,
          program6 = program6,
          program7 = program7,
          program8 = program8,
          program9 = program9,
          program10 = program10
      )
    } else {
      val localConstructorRef = this.constructorRef
      // This is the synthetic constructor that takes ten Programs, the int mask and a marker. Each
      // set bit tells it to use that parameter's declared default instead of the passed value.
      val constructorRef: Constructor<Programs> = localConstructorRef ?:
          Programs::class.java.getDeclaredConstructor(Program::class.java, Program::class.java,
          Program::class.java, Program::class.java, Program::class.java, Program::class.java,
          Program::class.java, Program::class.java, Program::class.java, Program::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The trailing null fills the marker parameter, which the synthetic constructor requires.
      return constructorRef.newInstance(program1, program2, program3, program4, program5,
          program6, program7, program8, program9, program10, mask0, null)
    }
  }

  /**
   * All ten names are written in order for every value. Null slots go to the nullable adapter, and
   * the writer's null settings decide how they appear in the output.
   */
  override fun toJson(writer: JsonWriter, value_: Programs?) {
    if (value_ == null) {
      // A null Programs is rejected here. Callers that need to write null must wrap this adapter
      // with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("1")
    nullableProgramAdapter.toJson(writer, value_.program1)
    writer.name("2")
    nullableProgramAdapter.toJson(writer, value_.program2)
    writer.name("3")
    nullableProgramAdapter.toJson(writer, value_.program3)
    writer.name("4")
    nullableProgramAdapter.toJson(writer, value_.program4)
    writer.name("5")
    nullableProgramAdapter.toJson(writer, value_.program5)
    writer.name("6")
    nullableProgramAdapter.toJson(writer, value_.program6)
    writer.name("7")
    nullableProgramAdapter.toJson(writer, value_.program7)
    writer.name("8")
    nullableProgramAdapter.toJson(writer, value_.program8)
    writer.name("9")
    nullableProgramAdapter.toJson(writer, value_.program9)
    writer.name("10")
    nullableProgramAdapter.toJson(writer, value_.program10)
    writer.endObject()
  }
}
