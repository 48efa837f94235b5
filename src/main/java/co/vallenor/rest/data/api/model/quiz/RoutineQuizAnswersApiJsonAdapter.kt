/*
 * Converts answer-submission JSON to and from RoutineQuizAnswersApi, where quizId and macAddress
 * are required and valid, answers and testId may be omitted. fromJson clears a bit in an int mask
 * for each optional key it sees. If all three appeared, it calls the primary constructor.
 * Otherwise it reflectively calls Kotlin's default-arguments constructor, which gives each
 * parameter whose bit is still set its declared default. toJson writes all five fields in a fixed
 * order.
 */
package co.vallenor.rest.data.api.model.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.io.IOException
import java.lang.reflect.Constructor

internal class RoutineQuizAnswersApiJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RoutineQuizAnswersApi>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("quizId", "macAddress", "valid", "answers", "testId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "quizId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "macAddress")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "valid")

  private val answersAdapter: JsonAdapter<List<AnswerApi>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AnswerApi::class.java), emptySet(), "answers")

  /**
   * Kept apart from stringAdapter because testId accepts JSON null, which this adapter returns as
   * null instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "testId")

  /**
   * Caches the reflective lookup; if two threads race, each stores an equivalent constructor, so
   * the only cost is a repeated lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RoutineQuizAnswersApi>? = null

  override fun fromJson(reader: JsonReader): RoutineQuizAnswersApi {
    // A placeholder passed when valid is absent; the constructor ignores it because that bit is
    // set, and uses true.
    var valid: Boolean = false
    reader.beginObject()
    // Every bit starts set; bits 4, 8 and 16 stand for valid, answers and testId, the third to
    // fifth constructor parameters.
    var mask = -1
    var quizId: Long? = null
    var macAddress: String? = null
    var answers: List<AnswerApi>? = null
    var testId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> quizId = longAdapter.fromJson(reader) ?: throw unexpectedNull("quizId", "quizId", reader)
        1 -> macAddress = stringAdapter.fromJson(reader) ?: throw unexpectedNull("macAddress", "macAddress",
            reader)
        2 -> {
          valid = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("valid", "valid", reader)
          // The bit is cleared only after a non-null value has been stored.
          mask = mask and 4.inv()
        }
        3 -> {
          answers = answersAdapter.fromJson(reader) ?: throw unexpectedNull("answers", "answers", reader)
          mask = mask and 8.inv()
        }
        4 -> {
          // An explicit null still counts as present, so the bit is cleared and testId is passed
          // as null.
          testId = nullableStringAdapter.fromJson(reader)
          mask = mask and 16.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -29 means valid, answers and testId were all present, so no defaults are needed
    if (mask == -29) {
      // The cast holds because mask -29 means answers was assigned a non-null value.
      @Suppress("UNCHECKED_CAST")
      return RoutineQuizAnswersApi(
          quizId = quizId ?: throw missingProperty("quizId", "quizId", reader),
          macAddress = macAddress ?: throw missingProperty("macAddress", "macAddress", reader),
          valid = valid,
          answers = answers as List<AnswerApi>,
          testId = testId
      )
    } else {
      // The parameter list is the five properties followed by the int mask and a marker, the shape
      // Kotlin gives constructors with default arguments.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RoutineQuizAnswersApi> =
          this.constructorRef ?: RoutineQuizAnswersApi::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
          List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: JSON with only quizId and macAddress leaves mask at -1, so valid becomes true,
      // answers an empty list and testId null; the trailing null fills the marker. A missing
      // required field throws before the constructor runs.
      return localConstructor.newInstance(
          quizId ?: throw missingProperty("quizId", "quizId", reader),
          macAddress ?: throw missingProperty("macAddress", "macAddress", reader),
          valid,
          answers,
          testId,
          mask,
          null
      )
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: RoutineQuizAnswersApi?) {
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
    answersAdapter.toJson(writer, value_.answers)

    writer.name("testId")
    // If testId is null, whether its name is written at all depends on the writer's serializeNulls
    // setting.
    nullableStringAdapter.toJson(writer, value_.testId)

    writer.endObject()
  }

  /**
   * 43 = 21-character prefix + 21 for "RoutineQuizAnswersApi" + 1 for the parenthesis.
   */
  override fun toString(): String = StringBuilder(43)
      .append("GeneratedJsonAdapter(").append("RoutineQuizAnswersApi").append(')')
      .toString()
}
