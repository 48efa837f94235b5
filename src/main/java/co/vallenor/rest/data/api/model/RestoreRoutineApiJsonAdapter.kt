/*
 * Turns RestoreRoutineApi to and from JSON objects with the keys id, name, steps and macAddress.
 * fromJson accepts the keys in any order and records in a bit mask which ones it saw. If all four
 * appeared it calls the constructor directly; otherwise it calls the defaults constructor by
 * reflection so the Kotlin defaults fill the gaps. toJson always writes all four keys.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RestoreRoutineApiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RestoreRoutineApi>() {
  /**
   * The index order here matches the when branches in fromJson; selectName gives -1 for any other
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name",
      "steps",
      "macAddress")

  private val routineIdAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val routineNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val routineStepsAdapter: JsonAdapter<List<RestoreStepApi>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RestoreStepApi::class.java), emptySet(), "steps")

  /**
   * Set after the first reflective lookup. If two threads race, the worst case is that the lookup
   * runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<RestoreRoutineApi>? = null

  override fun fromJson(reader: JsonReader): RestoreRoutineApi {
    var routineId: Long? = null
    var routineName: String? = null
    var routineSteps: List<RestoreStepApi>? = null
    var macAddress: String? = null
    // All bits start set, and reading key n clears bit n. Any low bit still set means that
    // parameter takes its default.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          routineId = routineIdAdapter.fromJson(reader)
          _mask0 = _mask0 and (1 shl 0).inv()
        }
        1 -> {
          routineName = routineNameAdapter.fromJson(reader)
          _mask0 = _mask0 and (1 shl 1).inv()
        }
        2 -> {
          routineSteps = routineStepsAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("steps", "steps", reader)
          _mask0 = _mask0 and (1 shl 2).inv()
        }
        3 -> {
          // macAddress is also a nullable String, so the name adapter serves it too.
          macAddress = routineNameAdapter.fromJson(reader)
          _mask0 = _mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means bits 0 to 3 were all cleared. Example: JSON with only id and steps leaves
    // 0xfffffffa, so name and macAddress get their defaults through reflection.
    if (_mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RestoreRoutineApi(routineId, routineName, routineSteps!!, macAddress)
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<RestoreRoutineApi> =
        this.constructorRef ?:
        RestoreRoutineApi::class.java.getDeclaredConstructor(
        Long::class.javaObjectType, String::class.java, List::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(
        routineId,
        routineName,
        routineSteps,
        macAddress,
        _mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: RestoreRoutineApi?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    routineIdAdapter.toJson(writer, value_.id)
    writer.name("name")
    routineNameAdapter.toJson(writer, value_.name)
    writer.name("steps")
    routineStepsAdapter.toJson(writer, value_.steps)
    writer.name("macAddress")
    routineNameAdapter.toJson(writer, value_.macAddress)
    writer.endObject()
  }

  /**
   * 39 is the exact length of the text built here.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RestoreRoutineApi").append(')') }
}
