/*
 * Wraps an IContentItem, forwarding all its members to it, and adds a background resource.
 */
package com.lornerel.rest.domain.usecase.content

data class PickerItem(
    private val impl: IContentItem,
    val background: Int
) : IContentItem by impl
