/*
 * Picks the shape a sound is drawn with: WIND_DOWN gets a square, null and other types get a
 * circle, and COLOR items are rejected with an exception.
 */
package com.lornerel.rest.widget.adapter

import co.vallenor.widgets.util.ShapeType

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type

internal fun ContentItem?.soundShapeType(): ShapeType =
    when (this?.type) {
        Type.COLOR -> throw IllegalArgumentException("Shape can't be set with a non-sound content type")
        Type.WIND_DOWN -> ShapeType.SQUARE
        else -> ShapeType.CIRCLE
    }
