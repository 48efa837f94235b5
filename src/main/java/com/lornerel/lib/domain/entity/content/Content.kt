/*
 * Declares an empty marker type with no members.
 */
package com.lornerel.lib.domain.entity.content

interface Content
