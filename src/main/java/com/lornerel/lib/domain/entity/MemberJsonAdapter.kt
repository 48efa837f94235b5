/*
 * Reads and writes Member as a JSON object through Moshi, delegating each field to an adapter
 * obtained once from the Moshi instance at construction. fromJson collects every recognized name
 * into a local variable, records which optional constructor arguments arrived in a bit mask, and
 * then picks between the plain constructor and a cached defaults-applying constructor. babies is
 * not a constructor parameter, so it is set on the built object afterwards. toJson writes the same
 * twelve names in a fixed order.
 */
package com.lornerel.lib.domain.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MemberJsonAdapter(moshi: Moshi) : JsonAdapter<Member>() {
    /**
     * The position of each name in this list is the index that selectName returns and that the
     * when in fromJson branches on, so the order must stay in step with those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "stage", "email",
        "active", "timezone", "screenName", "lastName", "firstName", "signupSource", "subscriber",
        "_debugMode", "babies")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "stage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "email")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "active")

    /**
     * This adapter is shared by screenName, lastName and _debugMode. All three may hold null, so
     * no null check follows its reads.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "screenName")

    private val nullableSubscriberAdapter: JsonAdapter<Subscriber?> =
        moshi.adapter(Subscriber::class.java, emptySet(), "subscriber")

    /**
     * Builds the List<Baby> type at runtime so that Moshi resolves a list adapter that delegates
     * each element to Baby's adapter.
     */
    private val listOfBabyAdapter: JsonAdapter<List<Baby>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Baby::class.java), emptySet(),
            "babies")

    // Cached synthetic constructor that applies the defaults for absent optional properties
    @Volatile
    private var constructorRef: Constructor<Member>? = null

    /**
     * The capacity of 28 matches the length of the text that is appended.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Member").append(')')
    }

    override fun fromJson(reader: JsonReader): Member {
        var id: Long? = null
        var stage: Int? = null
        var email: String? = null
        var active: Boolean? = null
        var timezone: String? = null
        var screenName: String? = null
        var lastName: String? = null
        var firstName: String? = null
        var signupSource: String? = null
        var subscriber: Subscriber? = null
        var _debugMode: String? = null
        var babies: List<Baby>? = null
        // Starts with all bits set. A bit is cleared only when its optional parameter appears in
        // the JSON, and the bit's position equals the parameter's index: screenName is 5 (0x20),
        // lastName is 6 (0x40) and subscriber is 9 (0x200).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key is repeated, its last value wins because each branch simply reassigns the
            // variable.
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are consumed together with their values, so unknown
                    // keys are ignored instead of causing a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails right away, while an absent
                // field fails only after the whole object has been read.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> stage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stage", "stage", reader)
                2 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                    "email", reader)
                3 -> active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active",
                    "active", reader)
                4 -> timezone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timezone", "timezone", reader)
                5 -> {
                    screenName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                8 -> signupSource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signupSource", "signupSource", reader)
                9 -> {
                    subscriber = nullableSubscriberAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                // _debugMode has no default in Member, so it gets no mask bit. An absent key
                // passes null, the same as an explicit null.
                10 -> _debugMode = nullableStringAdapter.fromJson(reader)
                // When the value is explicitly null, parsing fails, unlike when the key is
                // missing, which keeps the entity's empty-list default.
                11 -> babies = listOfBabyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("babies", "babies", reader)
            }
        }
        reader.endObject()
        // 0xfffffd9f is -1 with bits 0x20, 0x40 and 0x200 cleared, meaning all three optional
        // fields were present. If screenName is missing, for example, mask0 stays 0xfffffdbf and
        // the else branch runs.
        val result = if (mask0 == 0xfffffd9f.toInt()) {
            Member(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                stage = stage ?: throw Util.missingProperty("stage", "stage", reader),
                email = email ?: throw Util.missingProperty("email", "email", reader),
                active = active ?: throw Util.missingProperty("active", "active", reader),
                timezone = timezone ?: throw Util.missingProperty("timezone", "timezone", reader),
                screenName = screenName,
                lastName = lastName,
                firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
                signupSource = signupSource ?: throw Util.missingProperty("signupSource",
                    "signupSource", reader),
                subscriber = subscriber,
                _debugMode = _debugMode,
            )
        } else {
            // The synthetic constructor takes the twelve declared parameters plus the mask and a
            // marker. A set bit tells it to substitute the Kotlin default for that argument, so a
            // missing screenName becomes null.
            @Suppress("DEPRECATION")
            (constructorRef ?:
            Member::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Subscriber::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also<Constructor<Member>> {
                // The reflective lookup runs only while the cache is empty. The volatile field
                // makes a stored constructor visible to other threads.
                constructorRef = it }).newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                stage ?: throw Util.missingProperty("stage", "stage", reader),
                email ?: throw Util.missingProperty("email", "email", reader),
                active ?: throw Util.missingProperty("active", "active", reader),
                timezone ?: throw Util.missingProperty("timezone", "timezone", reader),
                screenName,
                lastName,
                firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
                signupSource ?: throw Util.missingProperty("signupSource", "signupSource", reader),
                subscriber,
                _debugMode,
                mask0,
                null
            )
        }
        return result.apply {
            // babies is applied after construction. A missing key leaves the listOf() value that
            // the entity initialized.
            this.babies = babies ?: this.babies
        }
    }

    override fun toJson(writer: JsonWriter, value_: Member?) {
        // A null Member is rejected outright. Callers needing nullable output must wrap the
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val value = value_
        // All keys are written, including the nullable ones, so whether null values actually
        // appear in the output depends on the writer's settings.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("stage")
        intAdapter.toJson(writer, value.stage)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("active")
        booleanAdapter.toJson(writer, value.active)
        writer.name("timezone")
        stringAdapter.toJson(writer, value.timezone)
        writer.name("screenName")
        nullableStringAdapter.toJson(writer, value.screenName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("firstName")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("signupSource")
        stringAdapter.toJson(writer, value.signupSource)
        writer.name("subscriber")
        nullableSubscriberAdapter.toJson(writer, value.subscriber)
        writer.name("_debugMode")
        nullableStringAdapter.toJson(writer, value._debugMode)
        writer.name("babies")
        listOfBabyAdapter.toJson(writer, value.babies)
        writer.endObject()
    }
}
