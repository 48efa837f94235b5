/*
 * Declares a registration contract for kotlinx.serialization serializers. It covers fixed
 * serializers per class, providers that build a serializer from type-argument serializers,
 * polymorphic subtypes, and default fallbacks for a base class in both directions.
 * registerSerializer is the only member with a body, and it routes into
 * registerSerializerProvider.
 */
package app.serial.module

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy

interface SerializersModuleBuilder {

    /**
     * The fallback is given a class name and may return null when it has no deserializer for it.
     */
    fun <Base : Any> registerPolymorphicDeserializer(
        baseClass: KClass<Base>,
        defaultDeserializerProvider: (className: String) -> DeserializationStrategy<Base>?
    )

    // Registers a provider that ignores type arguments and always returns [serializer].
    fun <T : Any> registerSerializer(
        kClass: KClass<T>,
        serializer: KSerializer<T>
    ) {
        registerSerializerProvider(kClass) { serializer }
    }

    fun <Base : Any, Sub : Base> registerSubtypeSerializer(
        baseClass: KClass<Base>,
        actualClass: KClass<Sub>,
        actualSerializer: KSerializer<Sub>
    )

    /**
     * The fallback is given the value being serialized and may return null to decline it.
     */
    fun <Base : Any> registerDefaultSerializer(
        baseClass: KClass<Base>,
        defaultSerializerProvider: (value: Base) -> SerializationStrategy<Base>?
    )

    /**
     * The provider receives the serializers for the class's type arguments and returns the
     * serializer to use.
     */
    fun <T : Any> registerSerializerProvider(
        kClass: KClass<T>,
        provider: (List<KSerializer<*>>) -> KSerializer<*>
    )
}
