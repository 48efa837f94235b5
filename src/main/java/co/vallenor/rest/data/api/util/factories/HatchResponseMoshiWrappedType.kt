/*
 * Describes HatchServiceResponse<T> with no owner type, for a T given at runtime, so Moshi
 * resolves the envelope's adapter.
 */
package co.vallenor.rest.data.api.util.factories

import co.vallenor.rest.data.api.model.HatchServiceResponse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class HatchResponseMoshiWrappedType(private val type: Type) : ParameterizedType {

    override fun getOwnerType(): Type? = null

    override fun getRawType() = HatchServiceResponse::class.java

    override fun getActualTypeArguments(): Array<Type> = arrayOf<Type>(type)

}
