/*
 * Converts a Monitor to and from a JSON object whose short keys LTP, PTL, PIP, PP, LIP, LP and v
 * hold nullable booleans, strings and ints. On reading, each known key is stored in a local
 * variable, unknown keys are skipped, and a bit mask records which keys were seen. If all seven
 * keys appeared, Monitor's constructor is called directly. Otherwise a Kotlin defaults constructor
 * is looked up once by reflection, cached, and passed the mask so that absent properties take
 * their declared defaults. Writing puts every property under its key in a fixed order.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class MonitorJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Monitor>() {
    /**
     * The position of each name sets the index that selectName returns (LTP is 0 and v is 6), so
     * inserting or reordering names shifts the cases in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("LTP", "PTL",
            "PIP", "PP", "LIP", "LP", "v")
    
    /**
     * One Boolean adapter serves both LTP and PTL, even though it is labelled with a single
     * property name.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "lampToPhone")
    
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "phoneIp")
    
    /**
     * One Int adapter serves PP, LP and v.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "phonePort")
    
    /**
     * Volatile makes a constructor cached by one thread visible to the others; if two threads
     * race, the lookup only runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<Monitor>? = null
    
    override fun toString(): String = "GeneratedJsonAdapter(Monitor)"
    
    override fun fromJson(reader: JsonReader): Monitor {
        var lampToPhone: Boolean? = null
        var phoneToLamp: Boolean? = null
        var phoneIp: String? = null
        var phonePort: Int? = null
        var lampIp: String? = null
        var lampPort: Int? = null
        var volume: Int? = null
        // A cleared bit marks a property read from the JSON; the others take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is stored as null and still clears the bit, so an explicit null
                    // counts as present and is not replaced by a default.
                    lampToPhone = nullableBooleanAdapter.fromJson(reader)
                    // Each key clears its own bit, from bit 0 for LTP (0xfffffffe) to bit 6 for v
                    // (0xffffffbf).
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    phoneToLamp = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    phoneIp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    phonePort = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    lampIp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    lampPort = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    volume = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This value has bits 0 to 6 all cleared, which means all seven keys were seen. If v is
        // missing, the mask stays 0xffffffc0 and the reflective path runs instead.
        if (mask0 == 0xffffff80.toInt()) {
            return Monitor(
                    lampToPhone = lampToPhone,
                    phoneToLamp = phoneToLamp,
                    phoneIp = phoneIp,
                    phonePort = phonePort,
                    lampIp = lampIp,
                    lampPort = lampPort,
                    volume = volume
            )
        }
        // The parameter types must match Monitor's seven properties in declaration order, followed
        // by the int mask and the marker; otherwise getDeclaredConstructor throws
        // NoSuchMethodException.
        val localConstructor: Constructor<Monitor> = this.constructorRef
                ?: Monitor::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                        String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask tells the constructor which parameters to default, and the trailing null fills
        // the marker parameter.
        return localConstructor.newInstance(
                lampToPhone,
                phoneToLamp,
                phoneIp,
                phonePort,
                lampIp,
                lampPort,
                volume,
                mask0,
                null
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: Monitor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("LTP")
        nullableBooleanAdapter.toJson(writer, value_.lampToPhone)
        writer.name("PTL")
        nullableBooleanAdapter.toJson(writer, value_.phoneToLamp)
        writer.name("PIP")
        nullableStringAdapter.toJson(writer, value_.phoneIp)
        writer.name("PP")
        nullableIntAdapter.toJson(writer, value_.phonePort)
        writer.name("LIP")
        nullableStringAdapter.toJson(writer, value_.lampIp)
        writer.name("LP")
        nullableIntAdapter.toJson(writer, value_.lampPort)
        writer.name("v")
        nullableIntAdapter.toJson(writer, value_.volume)
        writer.endObject()
    }
}
