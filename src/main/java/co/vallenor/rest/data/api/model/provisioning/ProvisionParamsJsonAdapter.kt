/*
 * Reads and writes ProvisionParams as a JSON object with Moshi while keeping the data class's
 * defaults for premium and registering. fromJson records in a bit mask which defaulted fields
 * appeared. When both appeared it calls the normal constructor. Otherwise it calls Kotlin's
 * synthetic defaults constructor, found once by reflection and cached in constructorRef, so absent
 * fields take their declared defaults. iotProduct and macAddress have no default and must be
 * present and non-null. toJson always writes all four fields.
 */
package co.vallenor.rest.data.api.model.provisioning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ProvisionParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProvisionParams>() {
    /**
     * Indices 0 to 3 match the when branches and the constructor parameter positions used for the
     * mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("iotProduct",
        "macAddress", "premium", "registering")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "iotProduct")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "premium")

    /**
     * Concurrent first calls may each look up the constructor, but they store the same result.
     */
    @Volatile
    private var constructorRef: Constructor<ProvisionParams>? = null

    override fun fromJson(reader: JsonReader): ProvisionParams {
        var iotProduct: String? = null
        var macAddress: String? = null
        // Both start at false so the values stay non-null. When a field is absent, the defaults
        // constructor ignores this value because its mask bit is still set.
        var premium: Boolean? = false
        var registering: Boolean? = false
        // A cleared bit marks a defaulted parameter that was read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // iotProduct == String
                    iotProduct = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iotProduct", "iotProduct", reader)
                }
                1 -> {
                    // macAddress == String
                    macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress", "macAddress", reader)
                }
                2 -> {
                    // premium == Boolean
                    premium = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("premium", "premium", reader)
                    // Clears bit 2, the position of premium among the constructor parameters.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // registering == Boolean
                    registering = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("registering", "registering", reader)
                    // Clears bit 3, the position of registering.
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If only premium was read, mask0 = -1 and ~4 = -5, which differs from ~12 = -13. The else
        // branch then runs and registering keeps its default.
        if (mask0 == (4 or 8).inv()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ProvisionParams(
                iotProduct = iotProduct ?: throw Util.missingProperty("iotProduct", "iotProduct", reader),
                macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                premium = premium as Boolean,
                registering = registering as Boolean
            )
        } else {
            // Use the synthetic defaults constructor so missing parameters get their default values
            val localConstructor: Constructor<ProvisionParams> = this.constructorRef
                ?: ProvisionParams::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which parameters to replace with defaults,
            // and the final null fills its marker parameter.
            return localConstructor.newInstance(
                iotProduct ?: throw Util.missingProperty("iotProduct", "iotProduct", reader),
                macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                premium,
                registering,
                mask0,
                null
            )
        }
    }

    /**
     * Default values are written explicitly, so the output always carries premium and registering.
     */
    override fun toJson(writer: JsonWriter, value_: ProvisionParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iotProduct")
        stringAdapter.toJson(writer, value_.iotProduct)
        writer.name("macAddress")
        stringAdapter.toJson(writer, value_.macAddress)
        writer.name("premium")
        booleanAdapter.toJson(writer, value_.premium)
        writer.name("registering")
        booleanAdapter.toJson(writer, value_.registering)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ProvisionParams)"
}
