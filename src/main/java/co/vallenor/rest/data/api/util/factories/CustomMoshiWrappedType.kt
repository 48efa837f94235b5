/*
 * Describes HatchServiceResponse<T> for a type T known only at runtime, with no owner type, so
 * Moshi can resolve an adapter for the envelope. For example, String gives
 * HatchServiceResponse<String>.
 */
package co.vallenor.rest.data.api.util.factories

import co.vallenor.rest.data.api.model.HatchServiceResponse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class CustomMoshiWrappedType(private val type: Type) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> {
        return arrayOf(this.type)
    }
    override fun getOwnerType(): Type? {
        return null
    }
    override fun getRawType(): Type {
        return HatchServiceResponse::class.java
    }
}
