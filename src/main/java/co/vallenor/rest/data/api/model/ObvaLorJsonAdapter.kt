/*
 * Converts ObvaLor objects to and from JSON objects through Moshi, using per-type adapters that
 * are obtained from the Moshi instance once, when the adapter is built. fromJson reads keys in any
 * order into local nullable variables, picking the branch by the key's position in options, and
 * records in a bit mask which optional keys appeared. A required field whose key is absent raises
 * a missing-property error. When every optional key is present the primary constructor is called
 * directly; otherwise a reflectively found constructor fills in defaults as the mask directs.
 * toJson writes all fourteen fields back under the same JSON names.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.LocalDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
class ObvaLorJsonAdapter(moshi: Moshi) : JsonAdapter<ObvaLor>() {
    /**
     * The when branches in fromJson switch on positions in this list, so reordering it means renumbering
     * those branches. The JSON keys sleepScene and button0 feed isSleepScene and bindToButton0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "active",
        "enabled",
        "steps",
        "type",
        "macAddress",
        "followBySleepScene",
        "sleepScene",
        "button0",
        "endTime",
        "startTime",
        "daysOfWeek",
        "displayOrder"
    )

    /**
     * Each adapter is reused for every field of its type: stringAdapter serves name, type and
     * macAddress, and booleanAdapter serves all five Boolean fields.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "active")
    private val stepsAdapter: JsonAdapter<List<Step>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Step::class.java), emptySet(), "steps")
    private val dateTimeAdapter: JsonAdapter<LocalDateTime> =
        moshi.adapter(LocalDateTime::class.java, emptySet(), "endTime")
    /**
     * The boxed Integer type is requested because daysOfWeek and displayOrder appear as Integer
     * parameters in the constructor looked up in fromJson.
     */
    private val integerAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "daysOfWeek")

    /**
     * The reflective constructor lookup is cached here after its first use so it runs once per
     * adapter, and volatile makes the cached value visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<ObvaLor>? = null

    override fun fromJson(reader: JsonReader): ObvaLor {
        // This starts as false rather than null so that the !! in the primary-constructor call and
        // the reflective call both always receive a Boolean. When the key is absent, this false is
        // only a placeholder, because the mask bit tells the constructor to use the declared
        // default.
        var followBySleepScene: Boolean? = false
        reader.beginObject()
        // Each cleared bit marks an optional property that was present in the JSON
        var mask0 = -1
        var id: Long? = null
        var active: Boolean? = null
        var enabled: Boolean? = null
        var isSleepScene: Boolean? = null
        var name: String? = null
        var steps: List<Step>? = null
        var type: String? = null
        var macAddress: String? = null
        var endTime: LocalDateTime? = null
        var startTime: LocalDateTime? = null
        var daysOfWeek: Int? = null
        var displayOrder: Int? = null
        // This takes the same false placeholder as followBySleepScene, for the same reason.
        var bindToButton0: Boolean? = followBySleepScene
        while (reader.hasNext()) {
            // selectName returns the index of the matched key in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // JSON are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required key fails here with unexpectedNull, while a key that
                // never appears fails after the loop with missingProperty. A repeated key
                // overwrites the earlier value.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active", "active", reader)
                3 -> enabled =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                4 -> steps = stepsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("steps", "steps", reader)
                5 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                6 -> macAddress =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress", "macAddress", reader)
                7 -> {
                    followBySleepScene =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "followBySleepScene",
                            "followBySleepScene",
                            reader
                        )
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> isSleepScene =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSleepScene", "sleepScene", reader)
                9 -> {
                    bindToButton0 =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bindToButton0", "button0", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    // There is no null check here, so a JSON null is accepted. Because the bit is
                    // still cleared, it gives an explicit null rather than the default; the same
                    // holds for startTime, daysOfWeek and displayOrder.
                    endTime = dateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    startTime = dateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    daysOfWeek = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    displayOrder = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
            }
        }
        reader.endObject()
        // All optional properties were present, so the primary constructor can be used
        if (mask0 == -16001) {
            return ObvaLor(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                active = active ?: throw Util.missingProperty("active", "active", reader),
                enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                steps = steps ?: throw Util.missingProperty("steps", "steps", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                followBySleepScene = followBySleepScene!!,
                isSleepScene = isSleepScene ?: throw Util.missingProperty("isSleepScene", "sleepScene", reader),
                bindToButton0 = bindToButton0!!,
                endTime = endTime,
                startTime = startTime,
                daysOfWeek = daysOfWeek,
                displayOrder = displayOrder
            )
        }
        // Missing optional properties fall back to their defaults through the synthetic constructor
        val localConstructor: Constructor<ObvaLor> = this.constructorRef
            ?: ObvaLor::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                LocalDateTime::class.java,
                LocalDateTime::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The looked-up parameter list matches the Kotlin default-argument constructor: the
        // fourteen properties, then the Int mask, then a marker passed as null. Each set bit in
        // mask0 makes that constructor use the declared default for the matching property instead
        // of the placeholder passed here.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            active ?: throw Util.missingProperty("active", "active", reader),
            enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            steps ?: throw Util.missingProperty("steps", "steps", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
            followBySleepScene,
            isSleepScene ?: throw Util.missingProperty("isSleepScene", "sleepScene", reader),
            bindToButton0,
            endTime,
            startTime,
            daysOfWeek,
            displayOrder,
            mask0,
            null
        )
    }

    /**
     * This uses the same JSON names that fromJson reads, including sleepScene and button0 rather than the
     * property names.
     */
    override fun toJson(writer: JsonWriter, value_: ObvaLor?) {
        // A null value is rejected instead of being written as a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written in the same order as options, including the optional ones.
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
        stepsAdapter.toJson(writer, value_.steps)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("macAddress")
        stringAdapter.toJson(writer, value_.macAddress)
        writer.name("followBySleepScene")
        booleanAdapter.toJson(writer, value_.followBySleepScene)
        writer.name("sleepScene")
        booleanAdapter.toJson(writer, value_.isSleepScene)
        writer.name("button0")
        booleanAdapter.toJson(writer, value_.bindToButton0)
        writer.name("endTime")
        dateTimeAdapter.toJson(writer, value_.endTime)
        writer.name("startTime")
        dateTimeAdapter.toJson(writer, value_.startTime)
        writer.name("daysOfWeek")
        integerAdapter.toJson(writer, value_.daysOfWeek)
        writer.name("displayOrder")
        integerAdapter.toJson(writer, value_.displayOrder)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ObvaLor)"
}
