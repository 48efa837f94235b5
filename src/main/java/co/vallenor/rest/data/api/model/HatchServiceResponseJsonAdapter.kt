/*
 * Converts HatchServiceResponse<T> to and from JSON, using one adapter per kind of field. The
 * payload adapter is resolved from the single type argument given at construction. fromJson reads
 * status, message, payload, token and errorCode in any order and skips unknown keys. A bit mask
 * records whether the two defaultable strings were present. If both were, fromJson calls the
 * primary constructor; otherwise it calls a cached reflective default-argument constructor with
 * that mask. toJson writes all five keys.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

internal class HatchServiceResponseJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>,
) : JsonAdapter<HatchServiceResponse<T>>() {
    init {
        // This check is declared before the property initializers, so it runs before types[0] is
        // read. A wrong count fails here with IllegalArgumentException. For
        // HatchServiceResponse<Foo>, the array must hold exactly Foo.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("status", "message", "payload",
            "token", "errorCode")

    /**
     * Shared by status and message; the check that rejects JSON null happens in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "status")

    private val payloadAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "payload")

    /**
     * A nullable String adapter shared by token and errorCode.
     */
    private val tokenAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "token")

    /**
     * Cached after the first lookup; Volatile so other threads see the stored constructor.
     */
    @Volatile
    private var constructorRef: Constructor<HatchServiceResponse<T>>? = null

    override fun fromJson(reader: JsonReader): HatchServiceResponse<T> {
        var result0: String? = null
        var result1: String? = null
        var result2: T? = null
        var result3: String? = null
        var result4: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                0 -> result0 = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
                1 -> result1 = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "message", reader)
                // payload clears no mask bit because it is not among the defaulted parameters. Its
                // value is stored exactly as the payload adapter returns it.
                2 -> {
                    result2 = payloadAdapter.fromJson(reader)
                }
                3 -> {
                    result3 = tokenAdapter.fromJson(reader)
                    // Bit 3 is token, the fourth parameter; bit 4 below is errorCode.
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    result4 = tokenAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffffe7 is -1 with bits 3 and 4 cleared, meaning both token and errorCode appeared. A
        // reply without errorCode leaves the mask at 0xffffffef, so the reflective path fills
        // errorCode from its default.
        if (mask == 0xffffffe7.toInt()) {
            // Every defaulted parameter was read, so the primary constructor is called directly.
            return HatchServiceResponse(
                    result0 ?: throw Util.missingProperty("status", "status", reader),
                    result1 ?: throw Util.missingProperty("message", "message", reader),
                    result2 as T,
                    result3,
                    result4
            )
        }

        val localConstructor: Constructor<HatchServiceResponse<T>>? = constructorRef
        return if (localConstructor == null) {
            // T erases to Object, so the constructor is looked up with Object in its place, and
            // the cast back to Constructor<HatchServiceResponse<T>> is unchecked.
            val constructor = (HatchServiceResponse::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java,
                        Object::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ) as Constructor<HatchServiceResponse<T>>).also { constructorRef = it }
            // The mask keeps bits 0 to 2 set. The trailing null fills the marker parameter of the
            // default-argument constructor.
            constructor.newInstance(
                    result0 ?: throw Util.missingProperty("status", "status", reader),
                    result1 ?: throw Util.missingProperty("message", "message", reader),
                    result2,
                    result3,
                    result4,
                    mask, 
                    null
            )
        } else {
            localConstructor.newInstance(
                    result0 ?: throw Util.missingProperty("status", "status", reader),
                    result1 ?: throw Util.missingProperty("message", "message", reader),
                    result2,
                    result3,
                    result4,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: HatchServiceResponse<T>?) {
        // Null values are rejected; wrap this adapter with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.name("token")
        tokenAdapter.toJson(writer, value_.token)
        writer.name("errorCode")
        tokenAdapter.toJson(writer, value_.errorCode)
        writer.endObject()
    }

    /**
     * A capacity of 42 is 21 prefix characters, 20 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String =
            buildString(42) {
                append("GeneratedJsonAdapter(").append("HatchServiceResponse").append(')')
            }
}
