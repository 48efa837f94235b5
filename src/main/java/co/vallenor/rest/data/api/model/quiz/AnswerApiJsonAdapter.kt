/*
 * Reads and writes AnswerApi JSON and applies the Kotlin default for choiceIds when that key is
 * absent. fromJson records in a bitmask which defaulted parameters were seen. It then calls the
 * primary constructor, or, when a default is needed, the Kotlin default-arguments constructor,
 * which is found by reflection and cached in constructorRef.
 */
package co.vallenor.rest.data.api.model.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnswerApiJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnswerApi>() {
  private val options: JsonReader.Options = JsonReader.Options.of("questionId", "choiceIds")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.java, emptySet(), "questionId")

  private val listOfLongAdapter: JsonAdapter<List<Long>> =
      moshi.adapter<List<Long>>(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
      "choiceIds")

  /**
   * Volatile so that a constructor looked up on one thread is visible to others; if two threads
   * race, each just repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AnswerApi>? = null

  override fun fromJson(reader: JsonReader): AnswerApi {
    var questionId: Long? = null
    var choiceIds: List<Long>? = null
    // All bits start set, meaning "use the default"; bit 1 (value 2) stands for choiceIds, the
    // only parameter with a default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> questionId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionId",
            "questionId", reader)

        1 -> {
            choiceIds = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("choiceIds",
            "choiceIds", reader)
          // Clearing bit 1 turns -1 into 0xfffffffd, marking choiceIds as supplied.
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every parameter was present: call the primary constructor, else the one that fills defaults
    return if (mask0 == 0xfffffffd.toInt()) {
      @Suppress("UNCHECKED_CAST")
      val questionIdValue: Long = questionId ?: throw Util.missingProperty("questionId", "questionId",
          reader)
      AnswerApi(
          questionId = questionIdValue,
          choiceIds = choiceIds as List<Long>
      )
    } else {
      // The default-arguments constructor takes both fields, the mask and a marker argument. A set
      // mask bit makes it use the default, so choiceIds, passed here as null, becomes an empty
      // list.
      val localConstructor: Constructor<AnswerApi> = this.constructorRef ?:
          AnswerApi::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      @Suppress("UNCHECKED_CAST")
      val questionIdValue: Long = questionId ?: throw Util.missingProperty("questionId", "questionId",
          reader)
      localConstructor.newInstance(
          questionIdValue,
          choiceIds,
          mask0,
          null
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AnswerApi?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questionId")
    longAdapter.toJson(writer, value_.questionId)
    writer.name("choiceIds")
    listOfLongAdapter.toJson(writer, value_.choiceIds)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(")
      append("AnswerApi")
      append(')')
  }
}
