package co.vallenor.rest.data.api.model

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.LocalDateTime
import qv.f_2
import qv.i_2
import qv.o_2
import qv.r_2
import qv.u_2

@Suppress("unused")
class ObvaLorJsonAdapter(moshi: r_2) : f_2<ObvaLor>() {
    /**
     * The when branches in c switch on positions in this list, so reordering it means renumbering
     * those branches. The JSON keys sleepScene and button0 feed isSleepScene and bindToButton0.
     */
    private val options: i_2.b_2 = i_2.b_2.a(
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

    private val longAdapter: f_2<Long> = moshi.f(Long::class.java, emptySet(), "id")
    private val stringAdapter: f_2<String> = moshi.f(String::class.java, emptySet(), "name")
    private val booleanAdapter: f_2<Boolean> = moshi.f(Boolean::class.java, emptySet(), "active")
    private val stepsAdapter: f_2<List<Step>> =
        moshi.f(u_2.j(List::class.java, Step::class.java), emptySet(), "steps")
    private val dateTimeAdapter: f_2<LocalDateTime> =
        moshi.f(LocalDateTime::class.java, emptySet(), "endTime")
    /**
     * This is the boxed Int type because daysOfWeek and displayOrder are nullable.
     */
    private val integerAdapter: f_2<Int> =
        moshi.f(Int::class.javaObjectType, emptySet(), "daysOfWeek")

    /**
     * This is filled on the first use of the default-argument path. Concurrent first calls may
     * each look it up, and both store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ObvaLor>? = null

    override fun c(reader: i_2): ObvaLor {
        // This false is only a placeholder. When the key is absent its bit stays set and the
        // constructor default replaces it, but a non-null value is still needed because the
        // parameter is a primitive boolean.
        var followBySleepScene: Boolean? = false
        reader.b()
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
        // This has the same placeholder role as followBySleepScene, for the button0 key.
        var bindToButton0: Boolean? = followBySleepScene
        while (reader.hasNext()) {
            when (reader.t(options)) {
                -1 -> {
                    reader.F()
                    reader.skipValue()
                }
                // A JSON null for any non-null property throws here, before construction is
                // attempted.
                0 -> id = longAdapter.c(reader) ?: throw Util.w("id", "id", reader)
                1 -> name = stringAdapter.c(reader) ?: throw Util.w("name", "name", reader)
                2 -> active = booleanAdapter.c(reader) ?: throw Util.w("active", "active", reader)
                3 -> enabled =
                    booleanAdapter.c(reader) ?: throw Util.w("enabled", "enabled", reader)
                4 -> steps = stepsAdapter.c(reader) ?: throw Util.w("steps", "steps", reader)
                5 -> type = stringAdapter.c(reader) ?: throw Util.w("type", "type", reader)
                6 -> macAddress =
                    stringAdapter.c(reader) ?: throw Util.w("macAddress", "macAddress", reader)
                7 -> {
                    followBySleepScene =
                        booleanAdapter.c(reader) ?: throw Util.w(
                            "followBySleepScene",
                            "followBySleepScene",
                            reader
                        )
                    // Bit 7 matches followBySleepScene's position among the constructor
                    // parameters. The other mask bits below follow the same numbering.
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> isSleepScene =
                    booleanAdapter.c(reader) ?: throw Util.w("isSleepScene", "sleepScene", reader)
                9 -> {
                    bindToButton0 =
                        booleanAdapter.c(reader) ?: throw Util.w("bindToButton0", "button0", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    // A JSON null still clears the bit, so an explicit null overrides the
                    // property's default instead of falling back to it.
                    endTime = dateTimeAdapter.c(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    startTime = dateTimeAdapter.c(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    daysOfWeek = integerAdapter.c(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    displayOrder = integerAdapter.c(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
            }
        }
        reader.d()
        // All optional properties were present, so the primary constructor can be used
        if (mask0 == -16001) {
            // Here mask0 equals -1 minus 0x80+0x200+0x400+0x800+0x1000+0x2000 (16000), so every
            // optional key was seen. The two !! never fail because both booleans start as false
            // and only receive non-null values.
            return ObvaLor(
                id = id ?: throw Util.n("id", "id", reader),
                name = name ?: throw Util.n("name", "name", reader),
                active = active ?: throw Util.n("active", "active", reader),
                enabled = enabled ?: throw Util.n("enabled", "enabled", reader),
                steps = steps ?: throw Util.n("steps", "steps", reader),
                type = type ?: throw Util.n("type", "type", reader),
                macAddress = macAddress ?: throw Util.n("macAddress", "macAddress", reader),
                followBySleepScene = followBySleepScene!!,
                isSleepScene = isSleepScene ?: throw Util.n("isSleepScene", "sleepScene", reader),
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
                Util.c
            ).also { this.constructorRef = it }
        // Bits still set in mask0 make the constructor use defaults for those parameters. Required
        // properties are still checked and throw when their key was missing. The trailing null
        // fills the last parameter.
        return localConstructor.newInstance(
            id ?: throw Util.n("id", "id", reader),
            name ?: throw Util.n("name", "name", reader),
            active ?: throw Util.n("active", "active", reader),
            enabled ?: throw Util.n("enabled", "enabled", reader),
            steps ?: throw Util.n("steps", "steps", reader),
            type ?: throw Util.n("type", "type", reader),
            macAddress ?: throw Util.n("macAddress", "macAddress", reader),
            followBySleepScene,
            isSleepScene ?: throw Util.n("isSleepScene", "sleepScene", reader),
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
     * This uses the same JSON names that c reads, including sleepScene and button0 rather than the
     * property names.
     */
    override fun m(writer: o_2, value_: ObvaLor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.o("id")
        longAdapter.m(writer, value_.id)
        writer.o("name")
        stringAdapter.m(writer, value_.name)
        writer.o("active")
        booleanAdapter.m(writer, value_.active)
        writer.o("enabled")
        booleanAdapter.m(writer, value_.enabled)
        writer.o("steps")
        stepsAdapter.m(writer, value_.steps)
        writer.o("type")
        stringAdapter.m(writer, value_.type)
        writer.o("macAddress")
        stringAdapter.m(writer, value_.macAddress)
        writer.o("followBySleepScene")
        booleanAdapter.m(writer, value_.followBySleepScene)
        writer.o("sleepScene")
        booleanAdapter.m(writer, value_.isSleepScene)
        writer.o("button0")
        booleanAdapter.m(writer, value_.bindToButton0)
        writer.o("endTime")
        dateTimeAdapter.m(writer, value_.endTime)
        writer.o("startTime")
        dateTimeAdapter.m(writer, value_.startTime)
        writer.o("daysOfWeek")
        integerAdapter.m(writer, value_.daysOfWeek)
        writer.o("displayOrder")
        integerAdapter.m(writer, value_.displayOrder)
        writer.i()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ObvaLor)"
}
