package co.vallenor.rest.data.api.util.factories

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Used when the server will return Unit, encodes the output according to the conventions of the backend.
 * EMPTY_OBJECT -> {}
 * EMPTY_ARRAY -> []
 *
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class UnitJsonType(val type: Type = Type.EMPTY_OBJECT) {
    /**
     * Runtime retention keeps this readable from annotations; EMPTY_OBJECT applies when no type is
     * given.
     */
    enum class Type {
        EMPTY_OBJECT,
        EMPTY_ARRAY
    }
}
