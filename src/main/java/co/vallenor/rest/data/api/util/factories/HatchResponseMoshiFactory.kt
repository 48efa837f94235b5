/*
 * Wraps every requested response type in HatchServiceResponse and unwraps it through
 * HatchResponseConverter, throwing HBAPIError on failure. Request bodies use Moshi unchanged.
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

/**
 * Parses every response body as a [HatchServiceResponse] wrapping the requested type, by handing Moshi
 * the wrapped type (ParameterizedType).
 */
class HatchResponseMoshiFactory(moshi: Moshi) : Converter.Factory() {

    private val converterFactory: MoshiConverterFactory = MoshiConverterFactory.create(moshi)

    /**
     * Request bodies are not wrapped. Only responses carry the envelope.
     */
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        return converterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // There is no raw-type check here. Even a requested HatchServiceResponse<X> becomes
        // HatchServiceResponse<HatchServiceResponse<X>>.
        val indexer = HatchResponseMoshiWrappedType(type)
        // This is an unchecked cast, so the payload type is only checked when the caller uses the
        // value.
        val converter = converterFactory.responseBodyConverter(indexer, annotations, retrofit) as Converter<ResponseBody, HatchServiceResponse<Any>>
        return HatchResponseConverter(converter)
    }
}
