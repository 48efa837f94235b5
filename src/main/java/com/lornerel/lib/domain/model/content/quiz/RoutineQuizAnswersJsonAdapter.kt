/*
 * Reads and writes RoutineQuizAnswers as a JSON object and applies the declared defaults for
 * valid, answers and testId when those keys are absent. fromJson records which of these properties
 * it saw by clearing bits in mask0. When all three were seen it calls the ordinary constructor;
 * otherwise it calls the Kotlin synthetic defaults constructor, found by reflection and cached in
 * constructorRef. quizId and macAddress are required in both paths, and toJson writes all five
 * keys, with testId written as null when unset.
 */
package com.lornerel.lib.domain.model.content.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoutineQuizAnswersJsonAdapter(moshi: Moshi) : JsonAdapter<RoutineQuizAnswers>() {
    /**
     * Each key's index here is also the constructor parameter index whose bit mask0 uses: valid is
     * 2, answers is 3 and testId is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("quizId", "macAddress",
        "valid", "answers", "testId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "quizId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "macAddress")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "valid")

    private val listOfAnswerAdapter: JsonAdapter<List<Answer>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Answer::class.java), emptySet(), "answers")

    /**
     * This adapter may return null, so an explicit "testId": null is accepted and still counts as
     * supplied.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "testId")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RoutineQuizAnswers").append(')')
    }

    override fun fromJson(reader: JsonReader): RoutineQuizAnswers {
        var quizId: Long? = null
        var macAddress: String? = null
        // If the valid key is absent, its bit stays set and the defaults constructor uses the
        // declared default true instead of this false.
        var valid: Boolean? = false
        var answers: List<Answer>? = null
        var testId: String? = null
        // All bits start set (-1). A set bit tells the defaults constructor to use the default for
        // that parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> quizId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quizId",
                        "quizId", reader)
                1 -> macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "macAddress", "macAddress", reader)
                2 -> {
                    valid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valid",
                        "valid", reader)
                    // Clearing bit 2 (0x4) marks valid as supplied. A JSON null has already thrown
                    // by this point, so the bit is cleared only for a real boolean.
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    answers = listOfAnswerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "answers", "answers", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    testId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared, meaning all three defaulted keys were
        // read; that is also why the later valid!! and answers!! cannot fail. For example, input
        // holding only quizId, macAddress and valid leaves mask0 at 0xfffffffb. The reflective
        // branch then runs, and answers becomes emptyList() and testId becomes null.
        return if (mask0 == 0xffffffe3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            RoutineQuizAnswers(
                    quizId = quizId ?: throw Util.missingProperty("quizId", "quizId", reader),
                    macAddress = macAddress ?: throw Util.missingProperty("macAddress",
                            "macAddress", reader),
                    valid = valid!!,
                    answers = answers!!,
                    testId = testId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<RoutineQuizAnswers> =
                    this.constructorRef ?:
                    RoutineQuizAnswers::class.java.getDeclaredConstructor(Long::class.java,
                    String::class.java, Boolean::class.java, List::class.java,
                    String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow the looked-up signature: the five properties, then mask0, then
            // null for the marker parameter. Because the arguments are evaluated first, a missing
            // quizId or macAddress throws missingProperty before any constructor is invoked.
            localConstructor.newInstance(
                    quizId ?: throw Util.missingProperty("quizId", "quizId", reader),
                    macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                    valid,
                    answers,
                    testId,
                    mask0,
                    null
            )
        }
    }

    /**
     * All five keys are written even when they equal their defaults. As a result, reading this
     * output back clears all three bits and takes the direct-constructor branch.
     */
    override fun toJson(writer: JsonWriter, value_: RoutineQuizAnswers?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("quizId")
        longAdapter.toJson(writer, value_.quizId)
        writer.name("macAddress")
        stringAdapter.toJson(writer, value_.macAddress)
        writer.name("valid")
        booleanAdapter.toJson(writer, value_.valid)
        writer.name("answers")
        listOfAnswerAdapter.toJson(writer, value_.answers)
        writer.name("testId")
        nullableStringAdapter.toJson(writer, value_.testId)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<RoutineQuizAnswers>? = null
}
