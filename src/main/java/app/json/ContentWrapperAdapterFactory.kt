/*
 * Gives Moshi a new ContentWrapperAdapter for ContentWrapper or any subtype, whatever the
 * annotations. It returns null for every other type so Moshi moves on to its other factories.
 */
package app.json

import app.content3.ContentWrapper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Factory that creates [ContentWrapperAdapter] for [ContentWrapper] types.
 */
class ContentWrapperAdapterFactory : JsonAdapter.Factory {
    override fun create(
        type: Type,
        annotations: Set<Annotation>,
        moshi: Moshi,
    ): JsonAdapter<*>? {
        if (!ContentWrapper::class.java.isAssignableFrom(Types.getRawType(type))) {
            return null
        }
        return ContentWrapperAdapter(moshi)
    }
}
