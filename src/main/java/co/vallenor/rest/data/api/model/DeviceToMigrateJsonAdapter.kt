/*
 * Moshi adapter for DeviceToMigrate in which all three keys are required and none may be null.
 * fromJson fills one local per key, ignores keys it does not know and checks that each key was
 * present after the object closes. toJson writes iotProduct, macAddress and registering in that
 * order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class DeviceToMigrateJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceToMigrate>() {
    /**
     * The indices 0, 1 and 2 that selectName returns follow this key order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("iotProduct", "macAddress", "registering")

    private val stringAdapter: JsonAdapter<String> = moshi
        .adapter(String::class.java, emptySet(), "iotProduct")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi
        .adapter(Boolean::class.java, emptySet(), "registering")

    override fun fromJson(reader: JsonReader): DeviceToMigrate {
        var iotProduct: String? = null
        var macAddress: String? = null
        var registering: Boolean? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A duplicate key replaces the earlier value, and a JSON null stops parsing at
                    // once with unexpectedNull.
                    iotProduct = stringAdapter.fromJson(reader)
                    if (iotProduct == null) {
                        throw Util.unexpectedNull("iotProduct", "iotProduct", reader)
                    }
                }
                1 -> {
                    macAddress = stringAdapter.fromJson(reader)
                    if (macAddress == null) {
                        throw Util.unexpectedNull("macAddress", "macAddress", reader)
                    }
                }
                2 -> {
                    registering = booleanAdapter.fromJson(reader)
                    if (registering == null) {
                        throw Util.unexpectedNull("registering", "registering", reader)
                    }
                }

                -1 -> {
                    // Unknown keys are dropped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Each elvis throws for a key that never appeared and smart-casts its local to non-null
        // for the constructor; for example, an object without registering fails with
        // missingProperty naming registering.
        iotProduct ?: throw Util.missingProperty("iotProduct", "iotProduct", reader)
        macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader)
        registering ?: throw Util.missingProperty("registering", "registering", reader)

        return DeviceToMigrate(
            iotProduct = iotProduct,
            macAddress = macAddress,
            registering = registering
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: DeviceToMigrate?) {
        // Only a null value throws here; wrapping the adapter with nullSafe() lets a caller write
        // JSON null instead.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("iotProduct")
        stringAdapter.toJson(writer, value.iotProduct)
        writer.name("macAddress")
        stringAdapter.toJson(writer, value.macAddress)
        writer.name("registering")
        booleanAdapter.toJson(writer, value.registering)
        writer.endObject()
    }

    override fun toString(): String {
        // 37 is exactly the length of GeneratedJsonAdapter(DeviceToMigrate).
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("DeviceToMigrate").append(')')
        }
    }
}
