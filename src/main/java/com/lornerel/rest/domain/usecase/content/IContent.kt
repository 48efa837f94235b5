/*
 * Defines a minimal contract for content identified by a numeric id.
 */
package com.lornerel.rest.domain.usecase.content

interface IContent {
    val id: Long
}
