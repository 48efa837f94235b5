/*
 * Builds Retrofit converters on top of Moshi. Request bodies pass straight through. A response
 * body is parsed as a HatchServiceResponse envelope and then unwrapped to the requested type,
 * unless the caller asked for the envelope itself.
 */
package co.vallenor.rest.data.api.util.factories

import co.vallenor.rest.data.api.model.HatchServiceResponse

import java.lang.reflect.Type

import com.squareup.moshi.Moshi

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class CustomMoshiFactory(moshi: Moshi) : Converter.Factory() {

    private val converterFactory: MoshiConverterFactory = MoshiConverterFactory.create(moshi)

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        return converterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // When the return type's raw class is HatchServiceResponse, the caller gets the whole
        // envelope, including failures, with no unwrapping or throwing.
        val converter = if (getRawType(type) == HatchServiceResponse::class.java)
            converterFactory.responseBodyConverter(type, annotations, retrofit)!!
        else {
            //always assume HatchServiceResponse wrapped
            val wrappingType = CustomMoshiWrappedType(type)
            // The cast is unchecked. It relies on the wrapped type's raw class being
            // HatchServiceResponse.
            val indexer = converterFactory.responseBodyConverter(wrappingType, annotations, retrofit) as Converter<ResponseBody, HatchServiceResponse<Any>>
            HatchResponseConverter(indexer)
        }
        return converter
    }
}
