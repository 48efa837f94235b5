/*
 * Converts FirmwareUpgradeResults to and from JSON objects with the keys macAddress,
 * currentFirmwareVersion, normalAttempts and recoveryAttempts. fromJson reads the keys in any
 * order into locals and skips unknown keys. For each count it reads, it clears that count's bit in
 * a mask. When both counts were read, it calls the primary constructor. Otherwise it calls
 * Kotlin's default-argument constructor, found once by reflection and cached, and passes the mask
 * so that unread counts take their declared defaults. toJson always writes all four keys.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FirmwareUpgradeResultsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FirmwareUpgradeResults>() {
    /**
     * The position of each name is the index selectName returns, so this order must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "macAddress",
            "currentFirmwareVersion",
            "normalAttempts",
            "recoveryAttempts"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "macAddress")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "normalAttempts")

    /**
     * Set on first use. Volatile makes a constructor stored by one thread visible to others, and
     * concurrent first calls at worst repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FirmwareUpgradeResults>? = null

    override fun fromJson(reader: JsonReader): FirmwareUpgradeResults {
        // These zeros only fill the primitive int parameters. When a count is absent, its mask bit
        // stays set and the default-argument constructor replaces the zero with the declared
        // default.
        var result0: Int? = 0
        var result1: Int? = 0
        var mac: String? = null
        var currentFirmwareVersion: String? = null
        // Starts with every bit set. Bit n stands for constructor parameter n, and a cleared bit
        // means that value came from JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                // A JSON null for a required string fails here with unexpectedNull, while an
                // absent key is caught later by missingProperty. A repeated key keeps the last
                // value read.
                0 -> mac = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("macAddress", "macAddress", reader)
                1 -> currentFirmwareVersion = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("currentFirmwareVersion", "currentFirmwareVersion", reader)
                2 -> {
                    result0 = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("normalAttempts", "normalAttempts", reader)
                    // Clears bit 2, which is normalAttempts, the third constructor parameter.
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    result1 = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("recoveryAttempts", "recoveryAttempts", reader)
                    mask = mask and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffffff3 is -1 with bits 2 and 3 cleared, meaning both counts were read. With only
        // normalAttempts present the mask is 0xfffffffb, so the reflective path runs and
        // recoveryAttempts takes its default.
        if (mask == 0xfffffff3.toInt()) {
            // Every defaulted parameter was read, so the primary constructor is called directly.
            return FirmwareUpgradeResults(
                    mac ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                    currentFirmwareVersion
                            ?: throw Util.missingProperty("currentFirmwareVersion", "currentFirmwareVersion", reader),
                    result0 as Int,
                    result1 as Int
            )
        }

        val localConstructor: Constructor<FirmwareUpgradeResults>? = constructorRef
        return if (localConstructor == null) {
            // The parameters are the four fields, the int mask and the marker type Kotlin appends
            // to default-argument constructors.
            val constructor = FirmwareUpgradeResults::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The mask is passed unchanged, so bits 0 and 1 stay set for the two required strings.
            // The trailing null fills the marker parameter.
            constructor.newInstance(
                    mac ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                    currentFirmwareVersion
                            ?: throw Util.missingProperty("currentFirmwareVersion", "currentFirmwareVersion", reader),
                    result0,
                    result1,
                    mask,
                    null
            )
        } else {
            localConstructor.newInstance(
                    mac ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                    currentFirmwareVersion
                            ?: throw Util.missingProperty("currentFirmwareVersion", "currentFirmwareVersion", reader),
                    result0,
                    result1,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FirmwareUpgradeResults?) {
        if (value_ == null) {
            // Only non-null values can be written here; wrapping this adapter with nullSafe() lets
            // it emit a JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("macAddress")
        stringAdapter.toJson(writer, value_.macAddress)
        writer.name("currentFirmwareVersion")
        stringAdapter.toJson(writer, value_.currentFirmwareVersion)
        writer.name("normalAttempts")
        intAdapter.toJson(writer, value_.normalAttempts)
        writer.name("recoveryAttempts")
        intAdapter.toJson(writer, value_.recoveryAttempts)
        writer.endObject()
    }

    /**
     * A capacity of 44 is the exact length: 21 characters for the prefix, 22 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String =
            buildString(44) {
                append("GeneratedJsonAdapter(").append("FirmwareUpgradeResults").append(')')
            }
}
