/*
 * Models command messages as a namespace payload plus metadata, with request and response forms
 * sealed under one interface. apiVersion and requestId are read through the metadata object, so
 * each implementation only supplies commandNamespace and metadata. Request and Response each offer
 * a flat constructor that builds their metadata. Both define equality, hash and string form from
 * the namespace and metadata alone.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

sealed interface CommandMessage<T : CommandNamespace> {
    val apiVersion: Int
        get() = metadata.apiVersion

    val requestId: Long
        get() = metadata.requestId

    val commandNamespace: T

    val metadata: Metadata

    /**
     * Shared by both metadata kinds, so the interface's default getters work for either.
     */
    interface Metadata {
        val apiVersion: Int
        val requestId: Long
    }

    @JsonClass(generateAdapter = true)
    data class RequestMetadata(
        override val apiVersion: Int,
        override val requestId: Long
    ) : Metadata

    class Request<T : CommandNamespace.RequestNamespace>(
        override val commandNamespace: T,
        override val metadata: RequestMetadata
    ) : CommandMessage<T> {

        /**
         * Example: Request(2, 7L, cmd) equals Request(cmd, RequestMetadata(2, 7L)), since
         * RequestMetadata is a data class compared by value.
         */
        constructor(
            apiVersion: Int,
            requestId: Long,
            command: T
        ) : this(
            commandNamespace = command,
            metadata = RequestMetadata(
                apiVersion = apiVersion,
                requestId = requestId
            )
        )

        override fun toString(): String =
            "Request(commandNamespace=$commandNamespace, metadata=$metadata)"

        /**
         * Type arguments are erased, so a Request is compared only by namespace and metadata,
         * whatever T was declared.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Request<*>) return false

            if (commandNamespace != other.commandNamespace) return false
            if (metadata != other.metadata) return false

            return true
        }

        /**
         * Combines the same two fields as equals, so equal requests get equal hashes.
         */
        override fun hashCode(): Int {
            var result = commandNamespace.hashCode()
            result = 31 * result + metadata.hashCode()
            return result
        }
    }

    /**
     * Adds the response-only fields; two responses that differ only in sequenceNumber are unequal,
     * because this is compared as a data class.
     */
    data class ResponseMetadata(
        override val apiVersion: Int,
        override val requestId: Long,
        val moreResponses: Boolean,
        val sequenceNumber: Int
    ) : Metadata

    class Response<T : CommandNamespace.ResponseNamespace>(
        override val commandNamespace: T,
        override val metadata: ResponseMetadata
    ) : CommandMessage<T> {
        val isMoreResponses: Boolean
            get() = metadata.moreResponses

        val sequenceNumber: Int
            get() = metadata.sequenceNumber

        constructor(
            apiVersion: Int,
            requestId: Long,
            command: T,
            moreResponses: Boolean,
            sequenceNumber: Int
        ) : this(
            commandNamespace = command,
            metadata = ResponseMetadata(
                apiVersion = apiVersion,
                requestId = requestId,
                moreResponses = moreResponses,
                sequenceNumber = sequenceNumber
            )
        )

        override fun toString(): String =
            "Response(commandNamespace=$commandNamespace, metadata=$metadata)"

        /**
         * Matches Request.equals: compares namespace and metadata only and ignores T.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Response<*>) return false

            if (commandNamespace != other.commandNamespace) return false
            if (metadata != other.metadata) return false

            return true
        }

        override fun hashCode(): Int {
            var result = commandNamespace.hashCode()
            result = 31 * result + metadata.hashCode()
            return result
        }
    }
}
