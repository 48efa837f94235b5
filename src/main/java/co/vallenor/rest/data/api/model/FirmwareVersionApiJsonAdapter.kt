/*
 * Converts FirmwareVersionApi to and from JSON with the keys url, immediate, mandatory and
 * upgradeVersion. fromJson accepts the keys in any order and skips unknown keys. It records in a
 * bit mask which of the four nullable fields were present. With all four present it calls the
 * primary constructor. Otherwise a cached, reflectively found default-argument constructor
 * receives the mask, so absent fields fall back to their declared defaults. toJson writes every
 * property back under its key.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FirmwareVersionApiJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FirmwareVersionApi>() {
    /**
     * These indices are what selectName returns, and they must line up with the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "immediate", "mandatory",
            "upgradeVersion")

    /**
     * The adapters are nullable, so a JSON null is accepted for any key and stored as null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "url")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "immediate")

    /**
     * Filled by the first call that finds a key missing. Volatile makes the stored constructor
     * visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<FirmwareVersionApi>? = null

    override fun fromJson(reader: JsonReader): FirmwareVersionApi {
        var result0: String? = null
        var result1: Boolean? = null
        var result2: Boolean? = null
        var result3: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                0 -> {
                    result0 = stringAdapter.fromJson(reader)
                    // A present key clears its bit even when its value is null, so an explicit
                    // null counts as read and bypasses the default.
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    result1 = booleanAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    result2 = booleanAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    result3 = stringAdapter.fromJson(reader)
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

        // 0xfffffff0 means bits 0 to 3 were all cleared. For {"url": "x"} alone the mask is
        // 0xfffffffe, so the other three parameters come from their defaults.
        if (mask == 0xfffffff0.toInt()) {
            // Every defaulted parameter was read, so the primary constructor is called directly.
            return FirmwareVersionApi(
                    result0,
                    result1,
                    result2,
                    result3
            )
        }

        val localConstructor: Constructor<FirmwareVersionApi>? = constructorRef
        return if (localConstructor == null) {
            // Boolean::class.javaObjectType matches the boxed Boolean parameters that back the
            // nullable fields.
            val constructor = FirmwareVersionApi::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The trailing null fills the marker parameter of the default-argument constructor.
            constructor.newInstance(
                    result0,
                    result1,
                    result2,
                    result3,
                    mask,
                    null
            )
        } else {
            localConstructor.newInstance(
                    result0,
                    result1,
                    result2,
                    result3,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FirmwareVersionApi?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Whether null properties appear as JSON null or are dropped depends on the writer's
        // serializeNulls setting.
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("immediate")
        booleanAdapter.toJson(writer, value_.immediate)
        writer.name("mandatory")
        booleanAdapter.toJson(writer, value_.mandatory)
        writer.name("upgradeVersion")
        stringAdapter.toJson(writer, value_.upgradeVersion)
        writer.endObject()
    }

    /**
     * A capacity of 40 is 21 prefix characters, 18 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String =
            buildString(40) {
                append("GeneratedJsonAdapter(").append("FirmwareVersionApi").append(')')
            }
}
