/*
 * Converts RestRun objects to and from JSON objects with Moshi. fromJson walks the object key by
 * key and matches each name against options by index. It stores each value in a local, together
 * with a flag noting that the key appeared. Only after the whole object is read does it build a
 * RestRun from its no-argument constructor and copy over the flagged values. toJson writes all
 * eighteen keys unconditionally. The per-type adapters are fetched once from the Moshi instance in
 * the constructor and shared by both directions.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only in the property initializers to look up adapters for the field
 * types; fromJson and toJson keep their working values in locals and write nothing back to the
 * adapter.
 */
class RestRunJsonAdapter(moshi: Moshi) : JsonAdapter<RestRun>() {
    /**
     * The position of each name here is the index selectName returns, and the when branches in
     * fromJson depend on that order, so inserting a key would shift every later index. For
     * example, "restName" sits at position 3 and is handled by branch 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "macAddress", "firstConnectionTime", "connectionTimes", "restName", "firmwareVersion",
        "hardwareVersion", "appVersion", "os", "osVersion", "phoneModel", "commands", "logs", "restTime",
        "phoneTime", "isFactory", "batteryPercentage", "programs", "presets"
    )

    /**
     * There is one adapter per value type, reused for every property of that type. The third
     * argument names one property that uses it, yet stringAdapter also serves restName, os, logs
     * and the other string keys.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "macAddress")
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "firstConnectionTime")
    private val listOfIntegerAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "connectionTimes")
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "restTime")
    /**
     * This adapter is built on the primitive boolean type, unlike the boxed Int and Long adapters,
     * and is used only for isFactory.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isFactory")
    private val listOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "programs")

    /**
     * Expects the reader to be positioned at a JSON object and consumes it entirely, including the
     * closing brace. It never returns null. A missing key leaves the constructor default, and an
     * explicit null clears the property, except for isFactory. A repeated key keeps its last
     * value, because each branch simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): RestRun? {
        reader.beginObject()
        var macAddress: String? = null
        var firstConnectionTime: Int? = null
        var connectionTimes: List<Int>? = null
        var restName: String? = null
        var firmwareVersion: String? = null
        var hardwareVersion: String? = null
        var appVersion: String? = null
        var os: String? = null
        var osVersion: String? = null
        var phoneModel: String? = null
        var commands: String? = null
        var logs: String? = null
        var restTime: Long? = null
        var phoneTime: Long? = null
        var isFactory: Boolean? = null
        var batteryPercentage: Int? = null
        var programs: List<String>? = null
        var presets: List<String>? = null
        // Each flag records that its key appeared, even with a null value. Absent keys keep the
        // RestRun default, while an explicit null overwrites it. For example, {"restName":null}
        // sets restName to null, but {} leaves it as constructed.
        var macAddressSet = false
        var firstConnectionTimeSet = false
        var connectionTimesSet = false
        var restNameSet = false
        var firmwareVersionSet = false
        var hardwareVersionSet = false
        var appVersionSet = false
        var osSet = false
        var osVersionSet = false
        var phoneModelSet = false
        var commandsSet = false
        var logsSet = false
        var restTimeSet = false
        var phoneTimeSet = false
        var batteryPercentageSet = false
        var programsSet = false
        var presetsSet = false

        while (reader.hasNext()) {
            // selectName returns the index of the key in options, or -1 for a name not listed
            // there.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is discarded along with its value, whatever that value's
                    // shape, so extra keys do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    macAddress = stringAdapter.fromJson(reader)
                    macAddressSet = true
                }
                1 -> {
                    firstConnectionTime = integerAdapter.fromJson(reader)
                    firstConnectionTimeSet = true
                }
                2 -> {
                    connectionTimes = listOfIntegerAdapter.fromJson(reader)
                    connectionTimesSet = true
                }
                3 -> {
                    restName = stringAdapter.fromJson(reader)
                    restNameSet = true
                }
                4 -> {
                    firmwareVersion = stringAdapter.fromJson(reader)
                    firmwareVersionSet = true
                }
                5 -> {
                    hardwareVersion = stringAdapter.fromJson(reader)
                    hardwareVersionSet = true
                }
                6 -> {
                    appVersion = stringAdapter.fromJson(reader)
                    appVersionSet = true
                }
                7 -> {
                    os = stringAdapter.fromJson(reader)
                    osSet = true
                }
                8 -> {
                    osVersion = stringAdapter.fromJson(reader)
                    osVersionSet = true
                }
                9 -> {
                    phoneModel = stringAdapter.fromJson(reader)
                    phoneModelSet = true
                }
                10 -> {
                    commands = stringAdapter.fromJson(reader)
                    commandsSet = true
                }
                11 -> {
                    logs = stringAdapter.fromJson(reader)
                    logsSet = true
                }
                12 -> {
                    // restTime and phoneTime go through the Long adapter, so values outside the
                    // Int range are kept intact.
                    restTime = longAdapter.fromJson(reader)
                    restTimeSet = true
                }
                13 -> {
                    phoneTime = longAdapter.fromJson(reader)
                    phoneTimeSet = true
                }
                14 -> {
                    // isFactory has no flag. A null result is rejected at once by throwing the
                    // exception built by Util.unexpectedNull, which names the key, before any
                    // later keys are read.
                    isFactory = booleanAdapter.fromJson(reader)
                    if (isFactory == null) {
                        throw Util.unexpectedNull("isFactory", "isFactory", reader)
                    }
                }
                15 -> {
                    batteryPercentage = integerAdapter.fromJson(reader)
                    batteryPercentageSet = true
                }
                16 -> {
                    programs = listOfStringAdapter.fromJson(reader)
                    programsSet = true
                }
                17 -> {
                    presets = listOfStringAdapter.fromJson(reader)
                    presetsSet = true
                }
            }
        }
        // The RestRun is only built after the object is fully consumed, so an object rejected
        // partway through never produces a partly filled result.
        reader.endObject()

        // Create the result with defaults
        val result = RestRun()

        // Only set fields that were explicitly in the JSON
        if (macAddressSet) result.macAddress = macAddress
        if (firstConnectionTimeSet) result.firstConnectionTime = firstConnectionTime
        if (connectionTimesSet) result.connectionTimes = connectionTimes
        if (restNameSet) result.restName = restName
        if (firmwareVersionSet) result.firmwareVersion = firmwareVersion
        if (hardwareVersionSet) result.hardwareVersion = hardwareVersion
        if (appVersionSet) result.appVersion = appVersion
        if (osSet) result.os = os
        if (osVersionSet) result.osVersion = osVersion
        if (phoneModelSet) result.phoneModel = phoneModel
        if (commandsSet) result.commands = commands
        if (logsSet) result.logs = logs
        if (restTimeSet) result.restTime = restTime
        if (phoneTimeSet) result.phoneTime = phoneTime
        // No flag is needed here. isFactory is either absent, which leaves isFactory at its
        // default, or non-null.
        result.isFactory = isFactory ?: result.isFactory
        if (batteryPercentageSet) result.batteryPercentage = batteryPercentage
        if (programsSet) result.programs = programs
        if (presetsSet) result.presets = presets

        return result
    }

    /**
     * A null value is rejected outright; to allow a null RestRun to be written, wrap this adapter
     * with nullSafe(). Null properties are handed to their adapters as null rather than skipped by
     * this method.
     */
    override fun toJson(writer: JsonWriter, value: RestRun?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, in the same order as options.
        writer.beginObject()
        writer.name("macAddress")
        stringAdapter.toJson(writer, value.macAddress)
        writer.name("firstConnectionTime")
        integerAdapter.toJson(writer, value.firstConnectionTime)
        writer.name("connectionTimes")
        listOfIntegerAdapter.toJson(writer, value.connectionTimes)
        writer.name("restName")
        stringAdapter.toJson(writer, value.restName)
        writer.name("firmwareVersion")
        stringAdapter.toJson(writer, value.firmwareVersion)
        writer.name("hardwareVersion")
        stringAdapter.toJson(writer, value.hardwareVersion)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("os")
        stringAdapter.toJson(writer, value.os)
        writer.name("osVersion")
        stringAdapter.toJson(writer, value.osVersion)
        writer.name("phoneModel")
        stringAdapter.toJson(writer, value.phoneModel)
        writer.name("commands")
        stringAdapter.toJson(writer, value.commands)
        writer.name("logs")
        stringAdapter.toJson(writer, value.logs)
        writer.name("restTime")
        longAdapter.toJson(writer, value.restTime)
        writer.name("phoneTime")
        longAdapter.toJson(writer, value.phoneTime)
        writer.name("isFactory")
        booleanAdapter.toJson(writer, value.isFactory)
        writer.name("batteryPercentage")
        integerAdapter.toJson(writer, value.batteryPercentage)
        writer.name("programs")
        listOfStringAdapter.toJson(writer, value.programs)
        writer.name("presets")
        listOfStringAdapter.toJson(writer, value.presets)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type, which shows up when the adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(RestRun)"
    }
}
