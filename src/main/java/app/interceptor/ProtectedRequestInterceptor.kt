package app.interceptor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Registered first on the app's Moshi in debug builds only (app.di3's dataModule). It claims no
 * type itself: every lookup passes on to the factories registered after it.
 */
class ProtectedRequestInterceptor : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? = null
}
