/*
 * Converts a Programs object to and from a JSON object whose keys are the strings "1" through
 * "10", one key per program slot. fromJson accepts the keys in any order and records in a bitmask
 * which ones appeared. When all ten keys are present it calls the ten-argument constructor.
 * Otherwise it calls a defaults-aware constructor that it finds by reflection and then caches.
 * toJson writes all ten keys in a fixed order through the same shared Program adapter.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProgramsJsonAdapter(moshi: Moshi) : JsonAdapter<Programs>() {
    /**
     * Caches the reflected defaults-aware constructor after the first partial object, so later
     * ones skip getDeclaredConstructor; Volatile makes a value stored by one thread visible to the
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<Programs>? = null

    /**
     * selectName returns a key's position in this list, so "1" gives 0 and maps to program1, "10"
     * gives 9, and any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")

    private val programAdapter = moshi.adapter<Program?>(Program::class.java, emptySet(), "program1")

    override fun fromJson(reader: JsonReader): Programs {
        reader.beginObject()
        // Starts with every bit set, and reading key "n" clears bit n-1, so a set bit later marks
        // a missing slot. For example, an object with only "1" and "3" leaves -1 & ~0x1 & ~0x4 =
        // -6.
        var masker = -0x1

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

        // If a key appears twice, the later value overwrites the earlier one, and clearing its bit
        // again changes nothing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    program1 = programAdapter.fromJson(reader)
                    masker = masker and 0x1.inv()
                }
                1 -> {
                    program2 = programAdapter.fromJson(reader)
                    masker = masker and 0x2.inv()
                }
                2 -> {
                    program3 = programAdapter.fromJson(reader)
                    masker = masker and 0x4.inv()
                }
                3 -> {
                    program4 = programAdapter.fromJson(reader)
                    masker = masker and 0x8.inv()
                }
                4 -> {
                    program5 = programAdapter.fromJson(reader)
                    masker = masker and 0x10.inv()
                }
                5 -> {
                    program6 = programAdapter.fromJson(reader)
                    masker = masker and 0x20.inv()
                }
                6 -> {
                    program7 = programAdapter.fromJson(reader)
                    masker = masker and 0x40.inv()
                }
                7 -> {
                    program8 = programAdapter.fromJson(reader)
                    masker = masker and 0x80.inv()
                }
                8 -> {
                    program9 = programAdapter.fromJson(reader)
                    masker = masker and 0x100.inv()
                }
                9 -> {
                    program10 = programAdapter.fromJson(reader)
                    // The tenth slot clears 0x200, so once all ten keys are read the low ten bits
                    // are clear and masker equals -0x400.
                    masker = masker and 0x200.inv()
                }
                -1 -> {
                    // Unknown keys are ignored: the name is skipped, then skipValue discards its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All ten fields were read: the plain constructor suffices
        return if (masker == -0x400) {
            Programs(
                program1,
                program2,
                program3,
                program4,
                program5,
                program6,
                program7,
                program8,
                program9,
                program10
            )
        } else {
            // Looks up the constructor that takes the ten programs, an int mask and Moshi's
            // default-constructor marker; slots whose bits are still set get Programs' default
            // values instead of the nulls passed for them.
            val constructor = constructorRef ?: Programs::class.java.getDeclaredConstructor(
                Program::class.java,
                Program::class.java,
                Program::class.java,
                Program::class.java,
                Program::class.java,
                Program::class.java,
                Program::class.java,
                Program::class.java,
                Program::class.java,
                Program::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The trailing null fills the marker parameter. With masker -6, slots 1 and 3 take the
            // values that were read, and slots 2 and 4 to 10 take defaults.
            constructor.newInstance(
                program1,
                program2,
                program3,
                program4,
                program5,
                program6,
                program7,
                program8,
                program9,
                program10,
                masker,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Programs?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every slot, even a null one, under the same "1" to "10" keys the options list
        // matches, so fromJson reads each program back into its own slot.
        writer.beginObject()
        writer.name("1")
        programAdapter.toJson(writer, value_.program1)
        writer.name("2")
        programAdapter.toJson(writer, value_.program2)
        writer.name("3")
        programAdapter.toJson(writer, value_.program3)
        writer.name("4")
        programAdapter.toJson(writer, value_.program4)
        writer.name("5")
        programAdapter.toJson(writer, value_.program5)
        writer.name("6")
        programAdapter.toJson(writer, value_.program6)
        writer.name("7")
        programAdapter.toJson(writer, value_.program7)
        writer.name("8")
        programAdapter.toJson(writer, value_.program8)
        writer.name("9")
        programAdapter.toJson(writer, value_.program9)
        writer.name("10")
        programAdapter.toJson(writer, value_.program10)
        writer.endObject()
    }

    /**
     * Yields "GeneratedJsonAdapter(Programs)"; 30 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Programs").append(')')
    }
}
