/*
 * Koin definition that builds the Moshi instance. It registers a date adapter factory for one
 * fixed text pattern and an adapter that maps Gson JsonObject values.
 */
package com.lornerel.rest

import com.google.gson.JsonObject
import com.lornerel.lib.api.moshi.FormattedDateJsonAdapterFactory
import com.lornerel.rest.util.GsonObjectMoshiAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlin.reflect.typeOf
import kotlin.reflect.javaType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

@OptIn(ExperimentalStdlibApi::class)
internal object MoshiDefinition: Function2<Scope, ParametersHolder, Moshi> {
    /**
     * A fresh Moshi is built on each call, so whether it is shared depends on how this definition
     * is registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Moshi {
        val builder = Moshi.Builder()
        // Date fields are read and written using this year-month-day, 24-hour time pattern.
        builder.add(FormattedDateJsonAdapterFactory("yyyy-MM-dd HH:mm:ss"))

        val adapter: JsonAdapter<JsonObject> = GsonObjectMoshiAdapter()
        // The javaType call requires the ExperimentalStdlibApi opt-in declared on the object. It
        // gives the Java Type under which the Gson adapter is registered.
        builder.add(typeOf<JsonObject>().javaType, adapter)

        return builder.build()
    }
}
