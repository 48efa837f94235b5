/*
 * Moshi factory that handles NullableValueMap by reusing Moshi's own adapter for a plain Map with
 * the same key and value types. The inner adapter unwraps rawMap on write and wraps the decoded
 * map on read, and JSON null passes through as null.
 */
package api.mapping

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Factory for Moshi that handles NULL map values. */
class NullableValueMapAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    // Returning null lets Moshi try other factories for annotated or unrelated types.
    if (annotations.isNotEmpty() || rawType != NullableValueMap::class.java) return null
    // A NullableValueMap without type arguments falls back to Map<Any, Any>.
    val types = (type as? ParameterizedType)?.actualTypeArguments ?: arrayOf<Type>(Any::class.java, Any::class.java)
    return NullableValueMapJsonAdapter(moshi.adapter<Map<Any, Any?>>(Types.newParameterizedType(Map::class.java, *types)).nullSafe())
  }

  private class NullableValueMapJsonAdapter<T, U>(mapAdapter: JsonAdapter<Map<T, U>>) : JsonAdapter<NullableValueMap<T, U>>() {
    private val nullSafeMapAdapter = mapAdapter.nullSafe()

    override fun fromJson(reader: JsonReader): NullableValueMap<T, U>? = nullSafeMapAdapter.fromJson(reader)?.let { NullableValueMap(it) }
    override fun toJson(writer: JsonWriter, value: NullableValueMap<T, U>?) = nullSafeMapAdapter.toJson(writer, value?.rawMap)
  }
}
