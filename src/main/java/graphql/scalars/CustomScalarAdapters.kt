/*
 * Holds a map of named scalar adapters plus an AdapterContext and an unsafe flag, and places
 * itself in an ExecutionContext under its companion Key. Instances come only from Builder.
 * toBuilder seeds a fresh Builder with this instance's adapters, but the context and unsafe flag
 * go back to the builder defaults. DEFAULT and UNSAFE are prebuilt instances with no adapters;
 * UNSAFE differs only in its flag.
 */
package graphql.scalars

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AdapterContext
import com.apollographql.apollo3.api.ExecutionContext

/**
 * A map from scalar type names to adapters, together with the [AdapterContext] they use.
 */
class CustomScalarAdapters private constructor(
    private val customScalarAdapters: Map<String, Adapter<*>>,
    val adapterContext: AdapterContext,
    private val unsafe: Boolean
) : ExecutionContext.Element {

    override val key: ExecutionContext.Key<CustomScalarAdapters>
        get() = Key

    fun toBuilder(): Builder {
        return Builder()
            .copyFrom(this)
    }

    class Builder {
        private val adapters = mutableMapOf<String, Adapter<*>>()
        private var adapterContext: AdapterContext = AdapterContext.Builder().build()
        private var unsafe = false

        fun setAdapterContext(adapterContext: AdapterContext) = apply {
            this.adapterContext = adapterContext
        }

        /**
         * Add the adapters from previous [CustomScalarAdapters]
         */
        fun copyFrom(customScalarAdapters: CustomScalarAdapters) = apply {
            // Only the adapter map is merged; adapterContext and unsafe keep whatever this builder
            // already holds.
            adapters.putAll(customScalarAdapters.customScalarAdapters)
        }

        fun build() = CustomScalarAdapters(
            customScalarAdapters = adapters,
            adapterContext = adapterContext,
            unsafe = unsafe
        )

        public fun setUnsafe(unsafe: Boolean) = apply {
            this.unsafe = unsafe
        }
    }

    /**
     * The companion object serves as both the element's key and the holder of the shared
     * instances.
     */
    companion object Key : ExecutionContext.Key<CustomScalarAdapters> {
        @JvmField
        val DEFAULT = Builder().build()

        @JvmField
        public val UNSAFE = Builder()
            .setUnsafe(true)
            .build()
    }
}
