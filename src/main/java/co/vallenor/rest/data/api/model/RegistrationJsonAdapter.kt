/*
 * Converts Registration to and from a JSON object with six string keys. Reading fills local
 * variables while a bit mask records which keys appeared. If all six appeared, the plain
 * constructor runs. Otherwise the Kotlin default-argument constructor is found by reflection,
 * cached in constructorRef and given the mask. Writing emits all six keys in a fixed order through
 * one shared String adapter.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

// JSON adapter for Registration; absent properties fall back to the constructor defaults.
class RegistrationJsonAdapter(moshi: Moshi) : JsonAdapter<Registration>() {
    /**
     * Cached after the first reflective lookup; if two threads miss at once, both look it up and
     * either result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<Registration>? = null

    /**
     * Index order here must match the when branches in fromJson; reordering the names would send
     * values to the wrong property.
     */
    private val options = JsonReader.Options.of(
        "email", "password", "timezone",
        "defaultUnitOfMeasure", "firstName", "signupSource"
    )
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "email")

    override fun fromJson(reader: JsonReader): Registration {
        var email: String? = null
        var password: String? = null
        var timezone: String? = null
        var defaultUnitOfMeasure: String? = null
        var firstName: String? = null
        var signupSource: String? = null
        // Starts with every bit set. Each key read clears its own bit, even when its value is JSON
        // null, so a repeated key changes nothing further.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { email = stringAdapter.fromJson(reader); mask = mask and 0x01.inv() }
                1 -> { password = stringAdapter.fromJson(reader); mask = mask and 0x02.inv() }
                2 -> { timezone = stringAdapter.fromJson(reader); mask = mask and 0x04.inv() }
                3 -> { defaultUnitOfMeasure = stringAdapter.fromJson(reader); mask = mask and 0x08.inv() }
                4 -> { firstName = stringAdapter.fromJson(reader); mask = mask and 0x10.inv() }
                5 -> { signupSource = stringAdapter.fromJson(reader); mask = mask and 0x20.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // -64 means the low six bits are all clear. Example: with only email and password present,
        // bits 0 and 1 are cleared from -1, giving -4. The reflective path then runs, with bits 2
        // to 5 marking the four absent properties.
        return if (mask == -64) {
            Registration(
                email = email,
                password = password,
                timezone = timezone,
                defaultUnitOfMeasure = defaultUnitOfMeasure,
                firstName = firstName,
                signupSource = signupSource
            )
        } else {
            // Missing-property path: delegate to the constructor with defaults applied.
            val ctor = this.constructorRef ?: Registration::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
            ).also { this.constructorRef = it }
            ctor.newInstance(email, password, timezone, defaultUnitOfMeasure, firstName, signupSource, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Registration?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("email"); stringAdapter.toJson(writer, value.email)
        writer.name("password"); stringAdapter.toJson(writer, value.password)
        writer.name("timezone"); stringAdapter.toJson(writer, value.timezone)
        writer.name("defaultUnitOfMeasure"); stringAdapter.toJson(writer, value.defaultUnitOfMeasure)
        writer.name("firstName"); stringAdapter.toJson(writer, value.firstName)
        writer.name("signupSource"); stringAdapter.toJson(writer, value.signupSource)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Registration)"
}
