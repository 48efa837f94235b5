/*
 * Converts RestoreAlarmApi to and from a JSON object with ten fixed keys, handing each value to an
 * adapter taken from the supplied Moshi instance. fromJson reads keys in any order into local
 * variables. It also keeps a bit mask of which defaulted parameters (id, active, enabled,
 * absoluteTime) appeared. If all four did, it calls the primary constructor directly; otherwise it
 * calls Kotlin's synthetic defaults constructor through reflection, so the absent ones take their
 * declared defaults. toJson names all ten keys in one fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class RestoreAlarmApiJsonAdapter(moshi: Moshi) : JsonAdapter<RestoreAlarmApi>() {
    /**
     * The position of each key in this list is the index selectName returns, from 0 for id to 9
     * for colorStartsEarly, and the when branches in fromJson must use the same numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "time", "color", "sound",
            "daysOfWeek", "macAddress", "active", "enabled", "absoluteTime", "colorStartsEarly")

    /**
     * This one Long adapter serves both id and absoluteTime, and neither branch checks its result
     * for null, so both fields accept a JSON null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "id")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "time")

    private val colorAdapter: JsonAdapter<RestoreColorApi> =
            moshi.adapter(RestoreColorApi::class.java, emptySet(), "color")

    private val soundAdapter: JsonAdapter<RestoreSoundApi> =
            moshi.adapter(RestoreSoundApi::class.java, emptySet(), "sound")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "daysOfWeek")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "macAddress")

    /**
     * Shared by active, enabled and colorStartsEarly.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "active")

    @Volatile
    private var constructorRef: Constructor<RestoreAlarmApi>? = null

    override fun fromJson(reader: JsonReader): RestoreAlarmApi {
        // Starts with every bit set; each branch for a defaulted parameter clears the bit at that
        // parameter's constructor position, so a bit still set after the loop means the key was
        // absent.
        var mask0 = -1
        var id: Long? = null


        var time: Date? = null
        var color: RestoreColorApi? = null
        var sound: RestoreSoundApi? = null
        var daysOfWeek: Int? = null
        var macAddress: String? = null
        // active and enabled start as false only as placeholders; when their keys are absent the
        // mask bit stays set and the constructor's own default replaces them.
        var active: Boolean = false
        var enabled: Boolean = false
        var absoluteTime: Long? = null
        var colorStartsEarly: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value, and its mask bit
            // simply stays cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their whole value, nested or not, so
                    // they are ignored instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // Clears bit 0 because id is parameter 0; a null value is accepted and still
                    // counts as present.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    time = dateAdapter.fromJson(reader)
                    // A required field rejects an explicit JSON null here, while an absent key is
                    // caught only after the loop by missingProperty.
                    if (time == null) {
                        throw Util.unexpectedNull("time", "time", reader)
                    }
                }
                2 -> {
                    color = colorAdapter.fromJson(reader)
                    if (color == null) {
                        throw Util.unexpectedNull("color", "color", reader)
                    }
                }
                3 -> {
                    sound = soundAdapter.fromJson(reader)
                    if (sound == null) {
                        throw Util.unexpectedNull("sound", "sound", reader)
                    }
                }
                4 -> {
                    daysOfWeek = intAdapter.fromJson(reader)
                    if (daysOfWeek == null) {
                        throw Util.unexpectedNull("daysOfWeek", "daysOfWeek", reader)
                    }
                }
                5 -> {
                    macAddress = stringAdapter.fromJson(reader)
                    if (macAddress == null) {
                        throw Util.unexpectedNull("macAddress", "macAddress", reader)
                    }
                }
                6 -> {
                    active = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("active", "active", reader)
                    // Clears bit 6, the constructor position of active.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    enabled = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                    // Clears bit 7, the constructor position of enabled.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    absoluteTime = longAdapter.fromJson(reader)
                    // Clears bit 8 for absoluteTime, which, like id, may be null.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    colorStartsEarly = booleanAdapter.fromJson(reader)
                    if (colorStartsEarly == null) {
                        throw Util.unexpectedNull("colorStartsEarly", "colorStartsEarly", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Every parameter with a default value was present, so the primary constructor can be used
        if (mask0 == 0xfffffe3e.toInt()) {
            // The mask tracks only defaulted parameters, so required ones still need this check;
            // the exception names the missing JSON key.
            if (time == null) {
                throw Util.missingProperty("time", "time", reader)
            }
            if (color == null) {
                throw Util.missingProperty("color", "color", reader)
            }
            if (sound == null) {
                throw Util.missingProperty("sound", "sound", reader)
            }
            if (daysOfWeek == null) {
                throw Util.missingProperty("daysOfWeek", "daysOfWeek", reader)
            }
            if (macAddress == null) {
                throw Util.missingProperty("macAddress", "macAddress", reader)
            }
            if (colorStartsEarly == null) {
                throw Util.missingProperty("colorStartsEarly", "colorStartsEarly", reader)
            }
            return RestoreAlarmApi(
                    id = id,
                    time = time,
                    color = color,
                    sound = sound,
                    daysOfWeek = daysOfWeek,
                    macAddress = macAddress,
                    active = active,
                    enabled = enabled,
                    absoluteTime = absoluteTime,
                    colorStartsEarly = colorStartsEarly
            )
        } else {
            // Looks up the synthetic constructor once: the ten declared parameter types, then the
            // Int mask and the DefaultConstructorMarker that Kotlin adds for default arguments.
            // Two threads may both do the lookup before either stores it; each finds an equivalent
            // constructor.
            @Suppress("UNCHECKED_CAST")
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The primitive and boxed classes must match the compiled signature exactly (boxed
                // Long for id and absoluteTime, primitive int for daysOfWeek, primitive boolean
                // for the three flags), or getDeclaredConstructor throws NoSuchMethodException.
                constructorRef = RestoreAlarmApi::class.java.getDeclaredConstructor(
                        Long::class.javaObjectType,
                        Date::class.java,
                        RestoreColorApi::class.java,
                        RestoreSoundApi::class.java,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Long::class.javaObjectType,
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // The constructor ignores any argument whose mask bit is still set and uses the
            // default instead, so a placeholder false for a missing active or enabled never
            // reaches the object; the trailing null fills the marker slot.
            return constructorRef.newInstance(
                    id,
                    time ?: throw Util.missingProperty("time", "time", reader),
                    color ?: throw Util.missingProperty("color", "color", reader),
                    sound ?: throw Util.missingProperty("sound", "sound", reader),
                    daysOfWeek ?: throw Util.missingProperty("daysOfWeek", "daysOfWeek", reader),
                    macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                    active,

                    enabled,

                    absoluteTime,
                    colorStartsEarly ?: throw Util.missingProperty("colorStartsEarly", "colorStartsEarly", reader),
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RestoreAlarmApi?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, and a nullable id or absoluteTime is
        // handed to the Long adapter as null when unset.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("time")
        dateAdapter.toJson(writer, value.time)
        writer.name("color")
        colorAdapter.toJson(writer, value.color)
        writer.name("sound")
        soundAdapter.toJson(writer, value.sound)
        writer.name("daysOfWeek")
        intAdapter.toJson(writer, value.daysOfWeek)
        writer.name("macAddress")
        stringAdapter.toJson(writer, value.macAddress)
        writer.name("active")
        booleanAdapter.toJson(writer, value.active)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("absoluteTime")
        longAdapter.toJson(writer, value.absoluteTime)
        writer.name("colorStartsEarly")
        booleanAdapter.toJson(writer, value.colorStartsEarly)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RestoreAlarmApi)"
    }
}
