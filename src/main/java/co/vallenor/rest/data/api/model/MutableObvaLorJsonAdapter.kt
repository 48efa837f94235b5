/*
 * Converts MutableObvaLor to and from JSON objects, handing each value to nested adapters from the
 * supplied Moshi. fromJson tracks which of the five defaulted properties (active through endTime)
 * appeared by clearing their bits in mask0. When all five appeared, it calls the constructor
 * directly. Otherwise it calls a reflectively found constructor that takes the mask and applies
 * Kotlin's defaults for the set bits. That constructor is looked up once and cached in
 * constructorRef, and toJson writes all seven keys in a fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import java.time.LocalDateTime

@Suppress("unused")
@OptIn(ExperimentalStdlibApi::class)
class MutableObvaLorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MutableObvaLor>() {
  /**
   * The index of each name here is the branch number in fromJson's when and also the parameter's
   * bit position in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name",
      "active",
      "enabled",
      "displayOrder",
      "startTime",
      "endTime")

  /**
   * This is a primitive long adapter, and a JSON null for id is rejected while reading.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Shared by active and enabled.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "active")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "displayOrder")

  /**
   * Shared by startTime and endTime; Moshi has no built-in java.time adapter, so the given Moshi
   * must have one registered for LocalDateTime.
   */
  private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> =
      moshi.adapter(LocalDateTime::class.java, emptySet(), "startTime")

  @Volatile
  private var constructorRef: Constructor<MutableObvaLor>? = null

  override fun fromJson(reader: JsonReader): MutableObvaLor {
    var id: Long? = null
    var name: String? = null
    var active: Boolean? = null
    var enabled: Boolean? = null
    var displayOrder: Int? = null
    var startTime: LocalDateTime? = null
    var endTime: LocalDateTime? = null
    // Starts with all bits set; bit n stands for constructor parameter n, and a set bit tells the
    // defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> {
          active = nullableBooleanAdapter.fromJson(reader)
          // Clears bit 2 (active); bits 0 and 1 (id, name) are never cleared because those
          // parameters have no defaults.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          enabled = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          displayOrder = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          startTime = nullableLocalDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          endTime = nullableLocalDateTimeAdapter.fromJson(reader)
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
    // 0xffffff83 is -1 with bits 2 to 6 cleared, meaning every defaulted key was present. For
    // example, JSON with only id, name and active leaves mask0 at 0xfffffffb and takes the
    // reflective path below.
    if (mask0 == 0xffffff83.toInt()) {
      // All parameters with defaults are aligned to the mask bits, so we can short-circuit to the all-args
      // constructor
      return MutableObvaLor(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name,
          active = active,
          enabled = enabled,
          displayOrder = displayOrder,
          startTime = startTime,
          endTime = endTime
      )
    }
    // The parameter list is the seven properties, then the int mask, then the marker type of
    // Kotlin's synthetic defaults constructor. It must match MutableObvaLor's primary constructor
    // exactly, or the lookup throws.
    val localConstructor: Constructor<MutableObvaLor> = this.constructorRef ?:
        MutableObvaLor::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
        String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaObjectType,
        LocalDateTime::class.java, LocalDateTime::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A missing id still throws before the constructor runs, and the trailing null fills the
    // marker parameter.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name,
        active,
        enabled,
        displayOrder,
        startTime,
        endTime,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: MutableObvaLor?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("name")
    // All keys are written even when their value is null; whether a null value is emitted depends
    // on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("active")
    nullableBooleanAdapter.toJson(writer, value.active)
    writer.name("enabled")
    nullableBooleanAdapter.toJson(writer, value.enabled)
    writer.name("displayOrder")
    nullableIntAdapter.toJson(writer, value.displayOrder)
    writer.name("startTime")
    nullableLocalDateTimeAdapter.toJson(writer, value.startTime)
    writer.name("endTime")
    nullableLocalDateTimeAdapter.toJson(writer, value.endTime)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("MutableObvaLor").append(')')
      }
}
