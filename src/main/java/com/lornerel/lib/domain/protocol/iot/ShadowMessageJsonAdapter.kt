/*
 * Reads and writes ShadowMessage JSON with Moshi. State goes through an adapter for the single
 * type argument, version and timestamp share a boxed Long adapter, and payload uses a String
 * adapter. fromJson records in a bitmask which constructor properties appeared. It builds the
 * message through the primary constructor when all three did, and otherwise through Kotlin's
 * default-argument constructor, then sets payload separately. That reflected constructor is cached
 * in a volatile field after its first lookup.
 */
package com.lornerel.lib.domain.protocol.iot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ShadowMessageJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<ShadowMessage<T>>() {
  init {
    // ShadowMessage has one type variable, so exactly one Type must be passed; any other count
    // fails when the adapter is created.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("state", "version", "timestamp",
      "payload")

  private val stateAdapter: JsonAdapter<T?> = moshi.adapter<T?>(types[0], emptySet(), "state")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "version")

  private val payloadAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "payload")

  @Volatile
  private var constructorRef: Constructor<ShadowMessage<T>>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ShadowMessage").append(')') }

  override fun fromJson(reader: JsonReader): ShadowMessage<T> {
    var state: T? = null
    var version: Long? = null
    var timestamp: Long? = null
    var payload: String? = null
    var payloadSet = false
    // Bits 0..2 stay set while state, version or timestamp is absent; a set bit tells the
    // default-argument constructor to use that parameter's default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          state = stateAdapter.fromJson(reader)
          mask = mask and 0x0001.inv()
        }
        1 -> {
          version = longAdapter.fromJson(reader)
          mask = mask and 0x0002.inv()
        }
        2 -> {
          timestamp = longAdapter.fromJson(reader)
          mask = mask and 0x0004.inv()
        }
        3 -> {
          // payload is not a constructor parameter, so it is set after construction
          payload = payloadAdapter.fromJson(reader)
          payloadSet = true
        }
      }
    }
    reader.endObject()
    // All three keys seen leaves 0xfffffff8. With only state present the mask is 0xfffffffe, which
    // takes the reflective path, and version and timestamp default to null.
    val result = if (mask == 0xfffffff8.toInt()) {
      ShadowMessage(
          state = state,
          version = version,
          timestamp = timestamp
      )
    } else {
      // The lookup uses Any for the state parameter because T is erased; concurrent callers may
      // each look it up before one of them stores it.
      val localConstructor = constructorRef
          ?: (ShadowMessage::class.java.getDeclaredConstructor(Any::class.java,
              Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<ShadowMessage<T>>).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          state,
          version,
          timestamp,
          mask,
          null
      )
    }
    // Only an explicit payload key overwrites the field, which otherwise keeps its initial null.
    if (payloadSet) {
      result.payload = payload
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: ShadowMessage<T>?) {
    // Null values are rejected here; callers that need null support wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("state")
    stateAdapter.toJson(writer, value.state)
    writer.name("version")
    longAdapter.toJson(writer, value.version)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("payload")
    payloadAdapter.toJson(writer, value.payload)
    writer.endObject()
  }
}
