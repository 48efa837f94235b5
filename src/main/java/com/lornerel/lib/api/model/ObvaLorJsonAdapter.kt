/*
 * Converts ObvaLor values to and from JSON objects through Moshi. fromJson matches each key
 * against a fixed name table and hands its value to a per-type delegate adapter. It also keeps a
 * bit mask of which of the five defaulted fields appeared. If all five appeared, it calls the
 * constructor directly; otherwise it calls Kotlin's synthetic defaults constructor, found by
 * reflection once and cached. toJson writes every property in a fixed order with the same
 * delegates, which are looked up from the Moshi passed to the constructor.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor
import java.time.LocalDateTime

/**
 * Delegate adapters are resolved from the given Moshi while this adapter is constructed, so a type
 * with no registered adapter fails here rather than on the first parse.
 */
class ObvaLorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ObvaLor>() {

    /**
     * selectName returns a key's position in this list, so the order here must match the numbered
     * branches in fromJson and the mask bits cleared there; for example "displayOrder" is index 12
     * and clears bit 12 (0x1000).
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "name", "active", "enabled", "steps", "type", "macAddress",
            "followBySleepScene", "sleepScene", "endTime", "startTime", "daysOfWeek",
            "displayOrder"
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * Shared by name, type and macAddress even though the lookup names only "name"; booleanAdapter
     * is likewise shared by all four boolean fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "active")

    /**
     * The parameterized List<Step> type makes each element go through whatever adapter Moshi has
     * for Step.
     */
    private val listOfStepAdapter: JsonAdapter<List<Step>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Step::class.java
            ), emptySet(), "steps"
        )

    private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> =
        moshi.adapter(
            LocalDateTime::class.java, emptySet(),
            "endTime"
        )

    /**
     * Uses the boxed Integer class so the value can be null; both daysOfWeek and displayOrder go
     * through it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType, emptySet(),
            "daysOfWeek"
        )

    @Volatile
    private var constructorRef: Constructor<ObvaLor>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ObvaLor {
        var localReader = reader
        var id: Long? = null
        var name: String? = null
        var active: Boolean? = null
        var enabled: Boolean? = null
        var steps: List<Step>? = null
        var type: String? = null
        var macAddress: String? = null
        // Starts as false, not null, because the reflective call passes it into a primitive
        // boolean slot even when the key is absent. In that case the still-set mask bit 7 makes
        // the defaults constructor ignore this false.
        var followBySleepScene: Boolean? = false
        var sleepScene: Boolean? = null
        var endTime: LocalDateTime? = null
        var startTime: LocalDateTime? = null
        var daysOfWeek: Int? = null
        var displayOrder: Int? = null
        // A set bit tells the defaults constructor to use that parameter's default. Bits 7, 9, 10,
        // 11 and 12 are the positions of followBySleepScene, endTime, startTime, daysOfWeek and
        // displayOrder in the parameter list, and are cleared when those keys are read.
        var mask0 = -1
        localReader.beginObject()
        while (localReader.hasNext()) {
            // Keys may come in any order, and a repeated key overwrites the earlier value; unknown
            // keys give -1 and are skipped with their values.
            when (localReader.selectName(options)) {
                -1 -> {
                    localReader.skipName()
                    localReader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(localReader)
                    // An explicit JSON null for a required field fails at once and reports the
                    // reader's path, instead of surfacing later as a missing property.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", localReader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(localReader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", localReader)
                    }
                }
                2 -> {
                    active = booleanAdapter.fromJson(localReader)
                    if (active == null) {
                        throw Util.unexpectedNull("active", "active", localReader)
                    }
                }
                3 -> {
                    enabled = booleanAdapter.fromJson(localReader)
                    if (enabled == null) {
                        throw Util.unexpectedNull("enabled", "enabled", localReader)
                    }
                }
                4 -> {
                    steps = listOfStepAdapter.fromJson(localReader)
                    if (steps == null) {
                        throw Util.unexpectedNull("steps", "steps", localReader)
                    }
                }
                5 -> {
                    type = stringAdapter.fromJson(localReader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", localReader)
                    }
                }
                6 -> {
                    macAddress = stringAdapter.fromJson(localReader)
                    if (macAddress == null) {
                        throw Util.unexpectedNull("macAddress", "macAddress", localReader)
                    }
                }
                7 -> {
                    followBySleepScene = booleanAdapter.fromJson(localReader)
                    if (followBySleepScene == null) {
                        throw Util.unexpectedNull(
                            "followBySleepScene", "followBySleepScene",
                            localReader
                        )
                    }
                    // Clears bit 7 (0x80) to record that followBySleepScene was supplied, so the
                    // class default is not applied.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    sleepScene = booleanAdapter.fromJson(localReader)
                    if (sleepScene == null) {
                        // The JSON key is "sleepScene" but the Kotlin property is isSleepScene, so
                        // the error names both.
                        throw Util.unexpectedNull(
                            "isSleepScene", "sleepScene",
                            localReader
                        )
                    }
                }
                9 -> {
                    // No null check here: endTime and the three fields after it are nullable.
                    // Reading the key, even as null, clears its bit, so an explicit null replaces
                    // the class default.
                    endTime = nullableLocalDateTimeAdapter.fromJson(localReader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    startTime = nullableLocalDateTimeAdapter.fromJson(localReader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    daysOfWeek = nullableIntAdapter.fromJson(localReader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    displayOrder = nullableIntAdapter.fromJson(localReader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
            }
        }
        localReader.endObject()
        // 0xffffe17f is -1 with bits 7, 9, 10, 11 and 12 cleared, so equality means all five
        // defaulted keys appeared. If only displayOrder was absent, mask0 is 0xfffff17f and the
        // reflective branch runs with bit 12 still set.
        if (mask0 == 0xffffe17f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return ObvaLor(
                id = id ?: throw Util.missingProperty("id", "id", localReader),
                name = name ?: throw Util.missingProperty("name", "name", localReader),
                active = active ?: throw Util.missingProperty("active", "active", localReader),
                enabled = enabled ?: throw Util.missingProperty(
                    "enabled",
                    "enabled",
                    localReader
                ),
                steps = steps ?: throw Util.missingProperty("steps", "steps", localReader),
                type = type ?: throw Util.missingProperty("type", "type", localReader),
                macAddress = macAddress ?: throw Util.missingProperty(
                    "macAddress",
                    "macAddress",
                    localReader
                ),
                followBySleepScene = followBySleepScene!!,
                isSleepScene = sleepScene ?: throw Util.missingProperty(
                    "isSleepScene",
                    "sleepScene",
                    localReader
                ),
                endTime = endTime,
                startTime = startTime,
                daysOfWeek = daysOfWeek,
                displayOrder = displayOrder
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            var constructor = constructorRef
            // The reflective lookup runs only for the first parse that needs defaults; later
            // parses reuse constructorRef.
            if (constructor == null) {
                // The signature lists ObvaLor's thirteen constructor parameters: primitive classes
                // for non-null Long and Boolean properties and boxed Integer for the nullable
                // Ints. Then come the Int default mask and the marker type Kotlin appends to
                // defaults constructors. Any change to ObvaLor's constructor must be mirrored
                // here, or getDeclaredConstructor throws NoSuchMethodException.
                constructor = ObvaLor::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    LocalDateTime::class.java,
                    LocalDateTime::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructor
            }
            // Arguments follow the looked-up signature's order, with mask0 in the mask slot and
            // null in the marker slot. Required fields absent from the JSON throw missingProperty
            // here, as in the direct branch.
            return constructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", localReader),
                name ?: throw Util.missingProperty("name", "name", localReader),
                active ?: throw Util.missingProperty("active", "active", localReader),
                enabled ?: throw Util.missingProperty("enabled", "enabled", localReader),
                steps ?: throw Util.missingProperty("steps", "steps", localReader),
                type ?: throw Util.missingProperty("type", "type", localReader),
                macAddress ?: throw Util.missingProperty("macAddress", "macAddress", localReader),
                followBySleepScene,
                sleepScene ?: throw Util.missingProperty(
                    "isSleepScene",
                    "sleepScene",
                    localReader
                ),
                endTime,
                startTime,
                daysOfWeek,
                displayOrder,
                mask0,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ObvaLor?) {
        // Rejects null rather than writing a JSON null, so nullable ObvaLor values must go through
        // a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all thirteen keys, the nullable ones included, in the options table's order and
        // with the same delegates as fromJson, so key names and value types match what fromJson
        // reads.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("steps")
        listOfStepAdapter.toJson(writer, value_.steps)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("macAddress")
        stringAdapter.toJson(writer, value_.macAddress)
        writer.name("followBySleepScene")
        booleanAdapter.toJson(writer, value_.followBySleepScene)
        writer.name("sleepScene")
        // The property isSleepScene is written under the key "sleepScene", the same key fromJson
        // reads.
        booleanAdapter.toJson(writer, value_.isSleepScene)
        writer.name("endTime")
        nullableLocalDateTimeAdapter.toJson(writer, value_.endTime)
        writer.name("startTime")
        nullableLocalDateTimeAdapter.toJson(writer, value_.startTime)
        writer.name("daysOfWeek")
        nullableIntAdapter.toJson(writer, value_.daysOfWeek)
        writer.name("displayOrder")
        nullableIntAdapter.toJson(writer, value_.displayOrder)
        writer.endObject()
    }

    /**
     * Identifies the adapter in debugging output; the 38 only sets the builder's initial capacity.
     */
    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("ObvaLor").append(')')
        }
}
